/*
 * Screen that asks the user to re-enter their password, or pass a fingerprint check, before a
 * protected action continues. Submitting first checks the input's format locally, then hands the
 * password to CheckPwdPresenterImpl, which reports back through onVerifyPwd or onVerify4Email. A
 * fingerprint dialog is offered on every resume when the caller allows it, the user is logged in
 * and the stored FingerprintUserBean has fingerprint switched on. On success the screen either
 * reopens the app entry it was launched for, through ClickHelperUtil, or returns a result code to
 * its caller and finishes.
 */
package com.caldanor.comp_user_center.checkpwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.activity.FindPasswordActivity;
import com.caldanor.comp_user_center.safecenter.main.activity.SafeCenterActivity;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.fingerprint.FingerprintAuthDialogFragment;
import com.caldanor.icity.ib.fingerprint.FingerprintFirsttimeDialogFragment;
import com.caldanor.icity.ib.fingerprint.FingerprintUserBean;
import com.caldanor.icity.ib.fingerprint.FingerprintUtil;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.safekeyboard.SafeKeyboard;

/**
 * 验证密码界面
 */
public class CheckPwdActivity extends BaseActivity implements View.OnClickListener, CheckPwdContract.CheckPwdView, FingerprintAuthDialogFragment.FingerprintAuthCallback {

    /**
     * Intent extra that lets the caller turn off the fingerprint option; when it is absent,
     * initData treats fingerprint as allowed.
     */
    public static final String IS_FINGERPRINT_USED = "is_fingerprint_used";
    /**
     * Result code set when the password or fingerprint check passes and the screen was not
     * launched from an app entry.
     */
    public static final int RES_SUCCESS_1 = 111;
    /**
     * Result code set after a passed email-binding check; the data intent carries the server
     * details under "emailInfo".
     */
    public static final int RES_SUCCESS_2 = 112;
    public static final int RES_SUCCESS_3 = 113;
    public static final int REQ_SAFE_CENTER = 101;

    public static final String TYPE_PWD_4_NOTHING = "type_pwd_4_nothing";
    /**
     * Value of the "type" extra that makes doVerify use the email-binding check; any other value,
     * including none, uses the plain password check.
     */
    public static final String TYPE_PWD_4_EMAIL = "type_pwd_4_email";
    private TextView mTvHintTitle;
    private TextView mTvHintContent;
    private String mTitle;
    private String mType;
    private TextView mTvCommit;
    private EditText mEtPwd;
    /**
     * True once the password field holds at least six characters; it decides whether the commit
     * button can be clicked.
     */
    private boolean isLength = false;
    //是否是从应用跳转
    private boolean isFromApp;
    /**
     * Entry passed in by the caller; its presence switches success handling to jumpToApp instead
     * of returning a result code.
     */
    private IcityBean icityBean;

    private CheckPwdContract.CheckPwdPresenter presenter;

    /**
     * Fingerprint attempts left; each failed callback lowers it, and the dialog is closed when it
     * reaches zero.
     */
    private int maxCount = 5;

    private SafeKeyboard safeKeyboard;
    private boolean isFingerprintUsed;
    private FingerprintAuthDialogFragment fingerprintDialogFragment;
    private FingerprintUserBean userBean;
    private FingerprintUtil fingerprintUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while a password
        // is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.user_center_layout_activity_checkpwd);
        // initData must run first, because initViews reads mTitle for the toolbar.
        initData();
        initViews();
    }

    private void initData() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        mType = intent.getStringExtra("type");
        // Defaults to true, so fingerprint is offered unless the caller explicitly passes false.
        isFingerprintUsed = intent.getBooleanExtra(IS_FINGERPRINT_USED, true);
        icityBean = intent.getParcelableExtra("icityBean");
        // A launch from an app entry; a non-empty entry name replaces the title extra.
        if (icityBean != null) {
            isFromApp = true;
            if (!TextUtils.isEmpty(icityBean.getName())) {
                mTitle = icityBean.getName();
            }
            icityBean.closePre = "0";
        }
        // Snapshot of the stored fingerprint settings, reloaded in onActivityResult after the safe
        // center may have changed them.
        userBean = FingerprintUtil.getCurrentUser();
    }


    private void initViews() {
        //初始化Presenter
        presenter = new CheckPwdPresenterImpl(this);
        fingerprintUtil = new FingerprintUtil(this);
        //初始化标题
        CommonToolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.mTitleTv.setText(mTitle);
        toolbar.mBackRl.setOnClickListener(this);
        //初始化密码
        mEtPwd = findViewById(R.id.et_pwd);
        mEtPwd.addTextChangedListener(new EditChangedListener(mEtPwd));
        //小眼睛
        ToggleButton toggleButton = findViewById(R.id.bt_show_pwd);
        // Checked shows the password as plain text; unchecked masks it again.
        toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });
        // 提交按钮
        mTvCommit = findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(this);
        //指纹提示
        mTvHintTitle = findViewById(R.id.tv_check_pwd_hint_title);
        mTvHintContent = findViewById(R.id.tv_check_pwd_hint_content);
        mTvHintContent.setOnClickListener(this);
        //底部链接
        findViewById(R.id.tv_1).setOnClickListener(this);
        findViewById(R.id.tv_2).setOnClickListener(this);

        // Applies the disabled look at start, since isLength stays false until six characters are
        // typed.
        showBtCommint();

        //初始化safeKeyboard
        safeKeyboard = new SafeKeyboard(this, (LinearLayout) findViewById(R.id.keyboardPlace), R.layout.layout_keyboard_containor
                , R.id.safeKeyboardLetter, findViewById(R.id.main_root), findViewById(R.id.scroll_layout));
        safeKeyboard.setForbidPreview(true);
        safeKeyboard.putEditText(mEtPwd);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the fingerprint prompt comes back after returning from another
        // screen, including the safe center.
        showFingerprintDialog();
    }

    /**
     * 系统返回键拦截
     */
    @Override
    public void onBackPressed() {
        // The first back press only closes the secure keyboard while it still needs closing; the
        // next press leaves the screen.
        if (safeKeyboard.stillNeedOptManually(false)) {
            safeKeyboard.hideKeyboard();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears pending requests so a late server reply cannot call back into a destroyed screen.
        presenter.unSubscribe();
        if (safeKeyboard != null) {
            safeKeyboard.release();
            safeKeyboard = null;
        }
        super.onDestroy();
    }

    /**
     * 展示指纹弹窗
     */
    private void showFingerprintDialog() {
        // Prevents stacking a second dialog when onResume fires while one is still shown.
        if (fingerprintDialogFragment != null && fingerprintDialogFragment.isVisible()) {
            return;
        }
        if (!LoginUtil.getInstance().isLogin()) {
            showHint(false);
            return;
        }
        if (!isFingerprintUsed) {
            showHint(false);
            return;
        }
        //判断硬件和指纹录入
        if (fingerprintUtil.isHardwareEnable()) {
            if (userBean.intOpen == FingerprintUserBean.INT_FINGERPRINT_CLOSE) {
                showFirstTimeDialog(userBean.intFirstTime);
            } else if (userBean.intOpen == FingerprintUserBean.INT_FINGERPRINT_OPEN_HALF || userBean.intOpen == FingerprintUserBean.INT_FINGERPRINT_OPEN) {
                if (fingerprintUtil.isRegisteredFingerprint()) {
                    showHint(false);
                    fingerprintDialogFragment = new FingerprintAuthDialogFragment();
                    fingerprintDialogFragment.show(getSupportFragmentManager(), "finger_print");
                }
            }
        } else {
            showHint(false);
        }
    }

    /**
     * 展示指纹提示
     *
     * @param is true 展示 false关闭
     */
    private void showHint(boolean is) {
        if (is) {
            mTvHintTitle.setVisibility(View.VISIBLE);
            mTvHintContent.setVisibility(View.VISIBLE);
        } else {
            mTvHintTitle.setVisibility(View.GONE);
            mTvHintContent.setVisibility(View.GONE);
        }
    }

    /**
     * 首次使用指纹提示
     *
     * @param intFirstTime 1 表示首次使用
     */
    private void showFirstTimeDialog(int intFirstTime) {
        // The hint stays visible while fingerprint is off, and tapping its content text opens the
        // safe center.
        showHint(true);
        // The flag is cleared and saved right away, so the intro dialog shows at most once per
        // stored user.
        if (intFirstTime == 1) {
            userBean.intFirstTime = 0;
            showFirstTimeDialog();
            FingerprintUtil.setCurrentUser(userBean);
        }
    }

    private void showFirstTimeDialog() {
        FingerprintFirsttimeDialogFragment dialogFragment = new FingerprintFirsttimeDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "finger_print_fitst");
    }

    @Override
    public String getTitleName() {
        return mTitle;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_common_back) {
            finish();
        } else if (viewId == R.id.tv_1) {
            gotoFeedback();
        } else if (viewId == R.id.tv_2) {
            gotoForget();
        } else if (viewId == R.id.tv_commit) {
            doVerify();
        } else if (viewId == R.id.tv_check_pwd_hint_content) {
            gotoSafeCenter();
        }
    }


    private void gotoForget() {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        // Pre-fills the account on the recovery screen with the stored phone number.
        intent.putExtra("ACCOUNT", SpHelper.getInstance().getUserInfoBean().getPhoneNum());
        startActivity(intent);
    }

    private void gotoFeedback() {
    }

    private void gotoSafeCenter() {
        Intent intent = new Intent(this, SafeCenterActivity.class);
        // Request code that onActivityResult checks before reloading the fingerprint settings.
        startActivityForResult(intent, REQ_SAFE_CENTER);
    }


    /**
     * 开始验证
     */
    private void doVerify() {
        String pwd = mEtPwd.getText().toString();
        // Empty input is still rejected here, even though the button stays disabled below six
        // characters.
        if (TextUtils.isEmpty(pwd)) {
            UIToolKit.getInstance().showToastShort(this, ResourcesUtil.getString(this, R.string.user_center_check_error1));
            return;
        }
        // isWeakPassword returns true for an acceptable format, so a false result stops here with
        // a format error before any request is sent.
        if (!isWeakPassword(pwd)) {
            UIToolKit.getInstance().showToastShort(this, ResourcesUtil.getString(this, R.string.user_center_login_error52));
            return;
        }
        // A null or unknown type falls through to the plain password check.
        if (TextUtils.equals(TYPE_PWD_4_EMAIL, mType)) {
            String phoneNo = SpHelper.getInstance().getUserInfoBean().getPhoneNum();
            presenter.doVerifyForEmail(phoneNo, pwd);
        } else {
            presenter.doVerifyPwd(pwd);
        }
    }

    /**
     * Returns true only when the password has 6 to 20 characters, all ASCII letters or digits,
     * with at least one lowercase and one uppercase letter and no three-digit straight run up or
     * down. For example, "Abcd19" passes, "Abc123" fails on 123, and "abcdef" fails for lacking a
     * capital; null or empty input returns false.
     */
    public boolean isWeakPassword(String password) {
        if (password == null || password.isEmpty()) {
            return false;
        }
        String regex = "^(?=.*[a-z])(?=.*[A-Z])(?!.*(012|123|234|345|456|567|678|789|987|876|765|654|543|432|321|210))[a-zA-Z0-9]{6,20}$";
        return password.matches(regex);
    }

    @Override
    public void showLoadingProgress() {
        showProgressDialog();
    }

    @Override
    public void hideLoadingProgress() {
        hideProgressDialog();
    }


    /**
     * Called by the presenter on the main thread; a failure keeps the screen open and shows the
     * presenter's message.
     */
    @Override
    public void onVerifyPwd(boolean success, String msg) {
        if (success) {
            if (isFromApp) {
                jumpToApp();
            } else {
                setResult(RES_SUCCESS_1);
                finish();
            }
        } else {
            UIToolKit.getInstance().showToastShort(CheckPwdActivity.this, msg);
        }
    }

    @Override
    public void onVerify4Email(boolean success, String msg, Bundle bundle) {
        // The bundle from the presenter holds isBinding and email, plus new_mail when isBinding is
        // "3".
        if (success) {
            //修改邮箱
            Intent intent = new Intent();
            intent.putExtra("emailInfo", bundle);
            setResult(RES_SUCCESS_2, intent);
            finish();
        } else {
            UIToolKit.getInstance().showToastShort(CheckPwdActivity.this, msg);
        }
    }

    /**
     * 从应用进入的，返回应用，继续操作
     */
    private void jumpToApp() {
        // Passes the stored entry back to ClickHelperUtil and closes this screen, so the user
        // continues where they came from.
        ClickHelperUtil.getInstance().doJump(icityBean, false);
        finish();
    }

    @Override
    public void onAuthCallback(boolean is, String errInfo) {
        // A passed fingerprint ends the screen the same way a passed password check does.
        if (is) {
            fingerprintDialogFragment.dismiss();
            if (isFromApp) {
                jumpToApp();
            } else {
                setResult(RES_SUCCESS_1);
                finish();
            }
        } else {
            // With maxCount starting at 5, the fifth failure brings it to 0 and closes the dialog.
            maxCount--;
            if (maxCount <= 0) {
                fingerprintDialogFragment.dismiss();
            }
        }
    }


    private void showBtCommint() {
        // Clickability and background change together, so the button's look always matches whether
        // tapping it submits.
        if (isLength) {
            mTvCommit.setClickable(true);
            mTvCommit.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mTvCommit.setClickable(false);
            mTvCommit.setBackgroundResource(R.drawable.user_center_background_item_btn_no_press);
        }
    }

    /**
     * Watches the password field and re-evaluates the commit button after each change.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private EditText et;

        public EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //这里可以设置监听的输入框，如果是支持多个输入框输入，就增加else if即可
            if (et.getId() == R.id.et_pwd) {
                // Six characters is the threshold for enabling submit; the full format check waits
                // for doVerify.
                isLength = temp.length() >= 6;
                showBtCommint();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SAFE_CENTER) {
            // Runs before onResume, so the reloaded settings are the ones showFingerprintDialog
            // uses next.
            userBean = FingerprintUtil.getCurrentUser();
        }
    }


}
