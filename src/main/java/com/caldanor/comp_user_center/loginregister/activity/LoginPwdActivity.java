/*
 * Checks the login password as a second step after an SMS-code or quick login. It reads type,
 * phone, code, token and mode from the launching intent. The password goes in through a secure
 * keyboard, with a toggle that shows or hides it, and commit becomes clickable at six characters.
 * Depending on the type, commit calls one of two presenter methods. The presenter answers through
 * the view callbacks, which either finish with RESULT_OK or show a toast. The activity also
 * finishes when the shared login-state watcher, registered in onCreate and removed in onDestroy,
 * reports a login.
 */
package com.caldanor.comp_user_center.loginregister.activity;

import android.app.Activity;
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
import com.caldanor.comp_user_center.loginregister.contract.LoginPwdContract;
import com.caldanor.comp_user_center.loginregister.presenter.LoginPwdPresenterImpl;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.safekeyboard.SafeKeyboard;

public class LoginPwdActivity extends BaseActivity implements View.OnClickListener, LoginPwdContract.LoginPwdView, LoginUtil.LoginStateWatcher {
    public static final String TYPE_PWD_4_EMAIL = "type_pwd_4_email";
    public static final int RES_SUCCESS_1 = 111;
    public static final int RES_SUCCESS_2 = 112;

    private EditText mEtPwd;

    private TextView mTvCommit;
    private TextView mTvHintTitle;
    private TextView mTvHintContent;
    private SafeKeyboard safeKeyboard;
    private LoginPwdPresenterImpl presenter;
    private String mPhone;
    private String mType;
    private String mCode;
    private String mToken;
    private String mMode;
    /**
     * Enables the commit button. It is recomputed after every edit from the text length, with 6 as
     * the threshold.
     */
    private boolean isLength = false;
    private int maxCount = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.user_center_layout_activity_loginpwd);
        // Must be matched by the unregister call in onDestroy, or login-state events keep reaching
        // this activity after it is gone.
        LoginUtil.getInstance().registerLoginStateWatcher(this);

        initData();

        initViews();
    }

    /**
     * 初始化获取数据
     */
    private void initData() {
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        mPhone = intent.getStringExtra("phone");
        mCode = intent.getStringExtra("msg");
        mToken = intent.getStringExtra("token");
        mMode = intent.getStringExtra("mode");
    }


    private void initViews() {
        presenter = new LoginPwdPresenterImpl(this);
        CommonToolbar mToolbar = (CommonToolbar) findViewById(R.id.common_toolbar);
        TextView send_num = findViewById(R.id.send_num);
        if (!TextUtils.isEmpty(mPhone)) {
            try {
                // Masks an 11-digit number, so 13812345678 shows as 138****5678. A number shorter
                // than 11 characters throws inside the try block, and the label keeps its layout
                // text.
                send_num.setText(mPhone.substring(0, 3) + "****" + mPhone.substring(7, 11));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mToolbar.mTitleTv.setText("登录密码校验");

        mToolbar.mBackRl.setOnClickListener(this);
        mEtPwd = (EditText) findViewById(R.id.et_pwd);
        mEtPwd.addTextChangedListener(new EditChangedListener(mEtPwd));
        ToggleButton mToggleBtnShowPwd = (ToggleButton) findViewById(R.id.bt_show_pwd);
        mToggleBtnShowPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        });

        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(this);

        mTvHintTitle = (TextView) findViewById(R.id.tv_check_pwd_hint_title);
        mTvHintContent = (TextView) findViewById(R.id.tv_check_pwd_hint_content);
        mTvHintContent.setOnClickListener(this);
        findViewById(R.id.tv_1).setOnClickListener(this);
        findViewById(R.id.tv_2).setOnClickListener(this);

        // isLength is still false here, so the button starts unclickable in its unpressed style.
        showBtCommint();
        safeKeyboard = new SafeKeyboard(this, (LinearLayout) findViewById(R.id.keyboardPlace)
                , R.layout.layout_keyboard_containor, R.id.safeKeyboardLetter, findViewById(R.id.main_root), findViewById(R.id.scroll_layout));
        safeKeyboard.setForbidPreview(true);
        // Binds the secure keyboard to the password field, so the keyboard is what edits it.
        safeKeyboard.putEditText(mEtPwd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the hint title and content on every resume.
        showHint(false);
    }

    @Override
    public void onBackPressed() {
        // While the secure keyboard reports that it still needs handling, back only hides the
        // keyboard; otherwise back closes the screen.
        if (safeKeyboard.stillNeedOptManually(false)) {
            safeKeyboard.hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
        // Releases the keyboard and nulls it, so later lifecycle calls do not touch a released
        // instance.
        if (safeKeyboard != null) {
            safeKeyboard.release();
            safeKeyboard = null;
        }
        super.onDestroy();
    }

    private void showHint(boolean isShow) {
        if (isShow) {
            mTvHintTitle.setVisibility(View.VISIBLE);
            mTvHintContent.setVisibility(View.VISIBLE);
        } else {
            mTvHintTitle.setVisibility(View.GONE);
            mTvHintContent.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_common_back) {
            onBackPressed();
        } else if (id == R.id.tv_2) {
            gotoForget();
        } else if (id == R.id.tv_commit) {
            doVerify();
        }
    }

    /**
     * Passes the stored user's phone number as the account for password recovery.
     */
    private void gotoForget() {
        Intent intent = new Intent(this, FindPasswordActivity.class);
        intent.putExtra("ACCOUNT", SpHelper.getInstance().getUserInfoBean().getPhoneNum());
        startActivity(intent);
    }

    /**
     * 监听输入框
     */
    class EditChangedListener implements TextWatcher {
        private EditText et;
        private CharSequence temp;

        public EditChangedListener(EditText et) {
            super();
            this.et = et;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et.getId() == R.id.et_pwd) {
                // Reads the length of the text passed to beforeTextChanged, so six characters or
                // more enable commit.
                isLength = temp.length() >= 6;
                showBtCommint();
            }

        }
    }

    /**
     * 提交校验
     */
    private void doVerify() {
        // Rechecks the input even though the button is gated: an empty password and one under six
        // characters each get their own toast and send nothing.
        String pwd = mEtPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            UIToolKit.getInstance().showToastShort(this, ResourcesUtil.getString(this, R.string.user_center_check_error1));
            return;
        }
        if (pwd.length() < 6) {
            UIToolKit.getInstance().showToastShort(this, ResourcesUtil.getString(this, R.string.user_center_check_error2));
            return;
        }

        // "code" checks the password together with the phone number and SMS code. "quick" checks
        // it with the quick-login token and mode. Any other type sends nothing.
        if (TextUtils.equals("code", mType)) { //密码校验
            presenter.doVerifyPwd(pwd, mPhone, mCode);
        } else if (TextUtils.equals("quick", mType)) { //一键登录
            presenter.doQuickVerifyPwd(pwd, mToken, mMode);
        }
    }

    @Override
    public void showLoadingProgress() {
        showProgressDialog();
    }

    @Override
    public void hideLoadingProgress() {
        hideProgressDialog();
    }

    @Override
    public void onVerifyPwd(boolean isSuccess, String msg) {
        if (isSuccess) {
            // RESULT_OK tells the caller that the password check passed.
            this.setResult(Activity.RESULT_OK);
            finish();
        } else {
            UIToolKit.getInstance().showToastShort(this, msg);
        }
    }

    @Override
    public void onQuickLoginResult(boolean isSuccess, String errorCode) {
        if (isSuccess) {
            this.setResult(Activity.RESULT_OK);
            finish();
        } else {
            // errorCode must be non-null here because methods are called on it. "0013" (any letter
            // case) and unknown codes show the same retry message; only "2008" shows a different
            // one.
            if (errorCode.equalsIgnoreCase("0013")) {
                UIToolKit.getInstance().showToastShort(LoginPwdActivity.this, "一键登录失败，请尝试其他方式");
            } else if (errorCode.equals("2008")) {
                UIToolKit.getInstance().showToastShort(LoginPwdActivity.this, "用户注销中");
            } else {
                UIToolKit.getInstance().showToastShort(LoginPwdActivity.this, "一键登录失败，请尝试其他方式");
            }

        }
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        // Logged-out events are ignored. On login, the result depends on the stored user flag:
        // RESULT_CANCELED if the flag is false, otherwise RESULT_OK. The activity finishes either
        // way.
        if (isLoggedIn) {
            Intent intent = new Intent();
            if (!SpHelper.getInstance().getUserInfoBean().isLogin()) {
                this.setResult(Activity.RESULT_CANCELED, intent);
            } else {
                this.setResult(Activity.RESULT_OK);
            }

            finish();
        }
    }


    @Override
    public String getTitleName() {
        return "登录密码校验";
    }

    /**
     * 设置按钮颜色
     */
    private void showBtCommint() {
        // Clickability and background change together, so the button's look always matches whether
        // it can be tapped.
        if (isLength) {
            mTvCommit.setClickable(true);
            mTvCommit.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mTvCommit.setClickable(false);
            mTvCommit.setBackgroundResource(R.drawable.user_center_background_item_btn_no_press);
        }
    }

}
