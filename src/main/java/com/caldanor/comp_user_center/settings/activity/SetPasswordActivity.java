/*
 * Android screen that lets the user set a new password, sent together with a verification code
 * taken from the launching intent. onCreate reads the "code" and "type" extras, and initTitle then
 * wires the toolbar, the password field, a show/hide toggle and a safe keyboard. A text watcher
 * turns the submit button on or off from the field's length. On submit the password is checked and
 * handed to the presenter, which answers through updatePassword, where the "type" extra picks the
 * next screen.
 */
package com.caldanor.comp_user_center.settings.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.safecenter.main.activity.SafeCenterActivity;
import com.caldanor.comp_user_center.settings.contract.SetPasswordContract;
import com.caldanor.comp_user_center.settings.presenter.SetPasswordPresenter;
import com.caldanor.comp_user_center.userinfo.activity.UserInfoEditActivity;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.safekeyboard.SafeKeyboard;

/**
 * @description：设置密码
 */

public class SetPasswordActivity extends BaseActivity implements SetPasswordContract.View {

    /**
     * 页面跳转类型 -- 安全中心设置
     */
    public static final int SAFE_CENTER_SET = 116;
    /**
     * 页面跳转类型 -- 注销设置
     */
    public static final int LOG_OUT_SET = 118;
    /**
     * 页面跳转类型 -- 绑定支付宝
     */
    public static final int BIND_ALIPAY = 119;
    /**
     * 页面跳转类型 -- 设置界面设置
     */
    public static final int SETTING_SET = 120;

    /**
     * Created in onCreate with this activity as its view, and unsubscribed in onDestroy.
     */
    private SetPasswordPresenter mSetPasswordPresenter;

    /**
     * 提交按钮
     */
    private TextView mCommitTv;
    /**
     * 密码输入框
     */
    private EditText mPwdEt;
    /**
     * 密码可视按钮
     */
    private TextView mSeePwdBtn;
    /**
     * 密码 是否隐藏 标识，true代表密码当前隐藏 false 代表密码当前显示文字
     */
    private boolean isHidden = true;
    /**
     * 安全键盘
     */
    private SafeKeyboard safeKeyboard;

    /**
     * 登录密码长度是否合法
     */
    private boolean newLength = false;
    /**
     * 验证码
     */
    private String mCode;
    /**
     * 页面跳转类型
     */
    private int mType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE makes the window secure, so it cannot appear in screenshots or on non-secure
        // displays while a password is typed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.user_center_activity_set_password);
        mSetPasswordPresenter = new SetPasswordPresenter(this);
        Intent intent = getIntent();
        if (null != intent) {
            mCode = intent.getStringExtra("code");
            // The default of -1 matches none of the four type constants, so a successful update
            // with no "type" extra only hides the progress dialog and stays on this screen.
            mType = intent.getIntExtra("type", -1);
        }
        initTitle();
    }

    /**
     * One listener serves the submit button, the eye toggle and the password field; the field's id
     * matches neither branch, so clicks on it do nothing here.
     */
    private NoDoubleClickListener listener = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.et_commit) {//提交
                // Trimmed, so leading and trailing spaces are never part of the submitted
                // password.
                String password = mPwdEt.getText().toString().trim();
                // A rejected password only shows a toast; no progress dialog is shown and no
                // request is made.
                if (!StringUtil.isAccessSafePwd(password)) {
                    UIToolKit.getInstance().showToastShort(SetPasswordActivity.this, getString(R.string.user_center_login_error52));
                    return;
                }
                // The dialog stays up until the presenter calls updatePassword, which hides it on
                // both success and failure.
                showProgressDialog();
                mSetPasswordPresenter.setPassword(mCode, password);
            } else if (id == R.id.et_showpwd) {//密码可视按钮
                // isHidden true means the text is masked right now, so this branch reveals it.
                if (isHidden) {
                    //设置EditText文本为可见的
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_eye_open);
                    // setCompoundDrawables draws only drawables whose bounds are already set,
                    // hence the explicit 18 by 13 dp box.
                    drawable.setBounds(0, 0, DeviceUtil.dpTopx(SetPasswordActivity.this, 18), DeviceUtil.dpTopx(SetPasswordActivity.this, 13));
                    mSeePwdBtn.setCompoundDrawables(drawable, null, null, null);
                    mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //设置EditText文本为隐藏的
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_eye_close);
                    drawable.setBounds(0, 0, DeviceUtil.dpTopx(SetPasswordActivity.this, 18), DeviceUtil.dpTopx(SetPasswordActivity.this, 13));
                    mSeePwdBtn.setCompoundDrawables(drawable, null, null, null);
                    mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Flipped only after the icon and transformation are applied, so the flag always
                // describes the state now on screen.
                isHidden = !isHidden;
                mPwdEt.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = mPwdEt.getText();
                // Selection works only on Spannable text, so the cast is guarded.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        }
    };


    private void initTitle() {
        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.ct_title);
        mCommitTv = (TextView) findViewById(R.id.et_commit);
        // The button's state before any typing comes from the layout, because showBtCommint runs
        // only from the text watcher.
        findViewById(R.id.et_commit).setOnClickListener(listener);
        toolbar.mTitleTv.setText(getString(R.string.user_center_set_secret));
        toolbar.mBackRl.setOnClickListener(v -> SetPasswordActivity.this.onBackPressed());
        mPwdEt = (EditText) findViewById(R.id.et_pwd);
        mPwdEt.setHint(R.string.user_center_et_hint_4);
        mSeePwdBtn = (TextView) findViewById(R.id.et_showpwd);
        mSeePwdBtn.setOnClickListener(listener);
        // The watcher keeps the field so afterTextChanged can check which view it belongs to.
        mPwdEt.addTextChangedListener(new EditChangedListener(mPwdEt));
        mPwdEt.setOnClickListener(listener);
        //初始化安全键盘
        safeKeyboard = new SafeKeyboard(SetPasswordActivity.this,
                (LinearLayout) findViewById(R.id.keyboardPlace),
                R.layout.layout_keyboard_containor, R.id.safeKeyboardLetter,
                findViewById(R.id.main_root), findViewById(R.id.scroll_layout));
        safeKeyboard.setForbidPreview(true);
        safeKeyboard.putEditText(mPwdEt);//多个EditText依次putEditText
    }

    @Override
    public String getTitleName() {
        return getString(R.string.user_center_set_secret);
    }

    @Override
    public void updatePassword(boolean isSuccess, String msg) {
        hideProgressDialog();
        if (isSuccess) {
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing SafeCenterActivity in the task is brought
            // forward and the activities above it, this one included, are closed; that is why this
            // branch has no finish().
            if (mType == SAFE_CENTER_SET) {
                Intent intent = new Intent(this, SafeCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else if (mType == LOG_OUT_SET) {
                // The "logout" and "refresh" extras tell SettingNewActivity what to do after it
                // opens; here this screen finishes itself.
                Intent intent = new Intent(this, SettingNewActivity.class);
                intent.putExtra("logout", true);
                startActivity(intent);
                finish();
            } else if (mType == BIND_ALIPAY) {
                Intent intent = new Intent(this, UserInfoEditActivity.class);
                intent.putExtra("bind", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else if (mType == SETTING_SET) {
                Intent intent = new Intent(this, SettingNewActivity.class);
                intent.putExtra("refresh", true);
                startActivity(intent);
                finish();
            }
        } else {
            // On failure the presenter's message is shown and the user stays here to try again
            // with the same code.
            UIToolKit.getInstance().showToastShort(this, msg);
        }
    }

    private class EditChangedListener implements TextWatcher {
        /**
         * Set in beforeTextChanged; afterTextChanged reads its length.
         */
        private CharSequence temp;//监听前的文本
        private EditText et;

        EditChangedListener(EditText et_) {
            et = et_;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et.getId() == R.id.et_pwd) {//密码控制发送不能被点击
                // The threshold is six characters: "abcde" keeps the button off and "abcdef" turns
                // it on. The full rule is checked only on submit by isAccessSafePwd.
                newLength = temp.length() >= 6 ? true : false;
                showBtCommint();
            }
        }
    }

    /**
     * 根据条件进行提交按钮的显示与否操作
     */
    private void showBtCommint() {
        // Only the enabled branch sets a background; disabling leaves whatever background was last
        // set.
        if (newLength) {
            mCommitTv.setClickable(true);
            mCommitTv.setEnabled(true);
            mCommitTv.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mCommitTv.setClickable(false);
            mCommitTv.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        //设置安全键盘不显示，且布局顶回去  点击返回按钮后处理
        if (safeKeyboard.stillNeedOptManually(false)) {
            safeKeyboard.hideKeyboard();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The presenter is unsubscribed first. The keyboard is released and nulled so a second
        // destroy path cannot release it twice.
        mSetPasswordPresenter.unSubscribe();
        //释放安全键盘
        if (safeKeyboard != null) {
            safeKeyboard.release();
            safeKeyboard = null;
        }
        super.onDestroy();
    }
}
