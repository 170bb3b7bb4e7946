/*
 * Drives the password login screen: the user enters a phone number or account and a password, and
 * the submit button stays enabled only while both fields pass length checks. On submit, getVerify
 * validates the input, hashes the password and hands both to the presenter, which answers through
 * onLogin or onNewDevice. The new-device path opens code verification, and its result (request
 * 1103) finishes the host activity. The phone text is shared with the host activity's strPhone
 * field in onPause and onResume. initView also wires the other login paths (code login, quick
 * login, WeChat) and the agreement toggle, and onActivityResult forwards the remaining results to
 * the WeChat login helper.
 */
package com.caldanor.comp_user_center.loginregister.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.activity.FindPasswordActivity;
import com.caldanor.comp_user_center.loginregister.IActivityResult;
import com.caldanor.comp_user_center.loginregister.WeChatLoginCenter;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeLogInActivity;
import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.comp_user_center.loginregister.presenter.LoginPasswordPresenterImpl;
import com.caldanor.comp_user_center.loginregister.quicklogin.LoginStateEngine;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.safekeyboard.FragmentGoBack;
import com.caldanor.icity.safekeyboard.SafeKeyboard;

/**
 * Must be hosted by LoginRegisterActivity: mContext is cast to it for the progress dialog, the
 * input method, page jumps and the shared phone text.
 */
public class LoginPwdFragment extends LoginBaseFragment implements LoginContract.LoginPasswordView, FragmentGoBack {

    private EditText mPhoneEt;
    private EditText mPwdEt;
    private TextView mShowPwdBtn;
    private TextView mCommitTv;
    private ImageView mAgreeMent;
    private SafeKeyboard safeKeyboard;
    private ScrollView mSlContentView;
    private LoginPasswordPresenterImpl loginPasswordPresenter;
    /**
     * strPhone starts empty so initView can tell whether a number survived from an earlier view;
     * after getVerify, strPwd holds the md5 of the trimmed password rather than the plain text.
     */
    private String strPhone = "", strPwd;
    /**
     * true while the password field is masked; the eye button flips it after swapping the
     * transformation.
     */
    private boolean isHidden = true;//密码隐藏状态
    //控制登陆按钮是否可以点击，true为可以点击，false为禁止点击
    private boolean isPhoneNumCorrect = false;//手机号码是否正确
    private boolean isPwdCorrect = false;//密码是否正确
    /**
     * Must be true before a password or WeChat login is attempted; only the agreement icon's click
     * handler changes it.
     */
    private boolean mAgree = false;//同意用户协议

    private ImageView mIvQuickLogin;
    private TextView mTvQuickLogin;
    private View divider;

    private IActivityResult iWeChatLogin;
    private LoginStateEngine loginStateEngine;
    /**
     * 监听器
     */

    private NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // One shared listener dispatches by view id for the toolbar back button, the eye
            // toggle, submit and the two agreement links.
            int id = v.getId();
            if (id == R.id.iv_common_back) {
                ((LoginRegisterActivity)mContext).hideInputMethod();
                onDestroy();
                mContext.onBackPressed();
            } else if (id == R.id.et_showpwd) {
                // Hidden state switches to plain text with the open-eye icon, visible state back
                // to masked with the closed-eye icon; bounds are set to 18x13 dp because
                // setCompoundDrawables draws a drawable at exactly the bounds it is given.
                if (isHidden) {
                    Drawable openDrawable = getResources().getDrawable(R.drawable.icon_eye_open);
                    openDrawable.setBounds(0, 0, DeviceUtil.dpTopx(mContext, 18), DeviceUtil.dpTopx(mContext, 13));
                    mShowPwdBtn.setCompoundDrawables(openDrawable, null, null, null);
                    mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    Drawable closeDrawable = getResources().getDrawable(R.drawable.icon_eye_close);
                    closeDrawable.setBounds(0, 0, DeviceUtil.dpTopx(mContext, 18), DeviceUtil.dpTopx(mContext, 13));
                    mShowPwdBtn.setCompoundDrawables(closeDrawable, null, null, null);
                    mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isHidden = !isHidden;
                mPwdEt.postInvalidate();

                //切换后将EditText光标置于末尾
                CharSequence charSequence = mPwdEt.getText();
                if (charSequence != null) {
                    // The cast holds because an EditText's text is an Editable, which is a
                    // Spannable.
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            } else if (id == R.id.et_commit) {
                getVerify();
            } else if (id == R.id.tv_compact01) {
                // Each agreement link is opened as a "web" jump through ClickHelperUtil, titled
                // from a string resource.
                IcityBean bean = new IcityBean();
                bean.setType("web");
                bean.setGotoUrl(
                        "https://app.example:7443/agreement/agreement_user.html");
                bean.setName(getString(R.string.user_center_compact03));
                ClickHelperUtil.getInstance().doJump(bean, false);
            } else if (id == R.id.tv_compact02) {
                IcityBean bean = new IcityBean();
                bean.setType("web");
                bean.setGotoUrl(
                        "https://app.example:7443/agreement/agreement_real.html");
                bean.setName(getString(R.string.user_center_compact04));
                ClickHelperUtil.getInstance().doJump(bean, false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // isH5NeedCallback is inherited from LoginBaseFragment and stays at its default when
            // no arguments are passed.
            isH5NeedCallback = getArguments().getBoolean("h5_with_callback");
        }
        // The presenter receives this fragment as its view, so its results come back through
        // onLogin and onNewDevice.
        loginPasswordPresenter = new LoginPasswordPresenterImpl(this, mContext);
        iWeChatLogin = new WeChatLoginCenter(getActivity());
        loginStateEngine = LoginStateEngine.getInstance(getActivity());
    }

    @Override
    public String getViewName() {
        return LoginPwdFragment.class.getSimpleName();
    }

    @Override
    protected View getLayoutContent() {
        View rlContentView = LayoutInflater.from(mContext).inflate(R.layout.user_center_layout_fragment_login_pwd, null);
        initView(rlContentView);
        return rlContentView;
    }

    @Override
    protected void initToolbar(CommonToolbar mCommonToolbar) {
        mCommonToolbar.mTitleTv.setText(getResources().getString(R.string.user_center_title_loginpwd));
        mCommonToolbar.mBackRl.setOnClickListener(listener);
    }

    @Override
    protected void scrollToVisiable(int visibleHeight) {
        // -1 signals the keyboard has closed, so the bottom section is shown again and no
        // scrolling is done.
        if(visibleHeight == -1){
            mSlContentView.post(()->setBottomVisiablity(View.VISIBLE));
            return;
        }
        int[] location = new int[2];
        mCommitTv.getLocationInWindow(location);
        // Example: commit button top at 1200 px in the window, height 100, visibleHeight 800 gives
        // 1200 + 100 - 800 - 100 = 400, the scroll offset used below.
        int buttomY = location[1] + mCommitTv.getHeight() - visibleHeight - 100;
        mSlContentView.post(()->setBottomVisiablity(View.GONE));
        // The 250 ms delay lets the layout settle after the bottom section goes GONE before the
        // scroll is applied.
        mSlContentView.postDelayed(()->mSlContentView.scrollTo(0,buttomY),250);
    }

    private void initView(View rlContentView) {
        mSlContentView = rlContentView.findViewById(R.id.scroll_layout_top);
        mPhoneEt = rlContentView.findViewById(R.id.et_phone);
        mPhoneEt.setText(strPhone);
        // setText above runs before the text watchers are attached further down, so the flag has
        // to be set by hand here; any non-empty restored text counts as correct without the 6 to
        // 18 length check.
        if (!"".equals(strPhone)) {
            isPhoneNumCorrect = true;
        }
        mAgreeMent = rlContentView.findViewById(R.id.agree_iv);
        mAgreeMent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag cycles null, true, false, true and so on; a null tag means never tapped,
                // and the first tap turns agreement on.
                Object tag = v.getTag();
                if (tag == null) {
                    mAgree = true;
                    mAgreeMent.setImageResource(R.drawable.iv_agree);
                    v.setTag(true);
                } else {
                    if ((Boolean) tag) {
                        mAgree = false;
                        mAgreeMent.setImageResource(R.drawable.iv_unagree);
                        v.setTag(false);
                    } else {
                        mAgree = true;
                        mAgreeMent.setImageResource(R.drawable.iv_agree);
                        v.setTag(true);
                    }
                }
            }
        });
        mPwdEt = rlContentView.findViewById(R.id.et_pwd);
        // Keeps the password on one line that scrolls sideways instead of wrapping.
        mPwdEt.setHorizontallyScrolling(true);
        mPwdEt.setMaxLines(1);
        mPhoneEt.addTextChangedListener(new EditChangedListener(mPhoneEt));
        mPwdEt.addTextChangedListener(new EditChangedListener(mPwdEt));
        mCommitTv = rlContentView.findViewById(R.id.et_commit);
        mCommitTv.setOnClickListener(listener);
        mShowPwdBtn = rlContentView.findViewById(R.id.et_showpwd);
        mShowPwdBtn.setOnClickListener(listener);
        TextView mCompactTv01 = rlContentView.findViewById(R.id.tv_compact01);
        mCompactTv01.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mCompactTv01.setOnClickListener(listener);
        TextView mCompactTv02 = rlContentView.findViewById(R.id.tv_compact02);
        mCompactTv02.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mCompactTv02.setOnClickListener(listener);
        //跳转忘记密码
        rlContentView.findViewById(R.id.tv_1).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                gotoForget();
            }
        });
        //跳转注册
        txtViewRightTop.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ((LoginRegisterActivity) mContext).jumpTo("register");
            }
        });
        txtViewRightTop.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ((LoginRegisterActivity) mContext).jumpTo("register");
            }
        });
        //跳转到验证码登陆
        rlContentView.findViewById(R.id.iv_other).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ((LoginRegisterActivity) mContext).jumpTo("login_code");
            }
        });
        rlContentView.findViewById(R.id.tv_other).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ((LoginRegisterActivity) mContext).jumpTo("login_code");
            }
        });
        rlContentView.findViewById(R.id.iv_wechat).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!mAgree) {
                    UIToolKit.getInstance().showToastShort(mContext, LoginPwdFragment.this.getResources().getString(R.string.user_center_agree_first));
                    return;
                }
                iWeChatLogin.request();
            }
        });
        rlContentView.findViewById(R.id.tv_wechat).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!mAgree) {
                    UIToolKit.getInstance().showToastShort(mContext, LoginPwdFragment.this.getResources().getString(R.string.user_center_agree_first));
                    return;
                }
                iWeChatLogin.request();
            }
        });

        // 快捷登录按钮
        mIvQuickLogin = rlContentView.findViewById(R.id.iv_quick_login);
        // 快捷登录文字
        mTvQuickLogin = rlContentView.findViewById(R.id.tv_quick_login);
        divider = rlContentView.findViewById(R.id.divider);

        // Quick-login entries are shown and wired only when LoginStateEngine reports quick login
        // as available; otherwise both are hidden.
        if(loginStateEngine.isQuickLoginEnable()){
            mIvQuickLogin.setVisibility(View.VISIBLE);
            mTvQuickLogin.setVisibility(View.VISIBLE);

            mIvQuickLogin.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // 快捷登录
                    loginStateEngine.doQuickLogin();
                }
            });
            mTvQuickLogin.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // 快捷登录
                    loginStateEngine.doQuickLogin();
                }
            });
        } else {
            mIvQuickLogin.setVisibility(View.GONE);
            mTvQuickLogin.setVisibility(View.GONE);
        }
        // Sets the initial button state; on a fresh view isPwdCorrect is false, so the button
        // starts disabled.
        showBtCommint();
        /*** 安全键盘接入 ***/
        LinearLayout keyboardPlace = rlContentView.findViewById(R.id.keyboardPlace);
        // Both input fields are registered with the secure keyboard, with key preview turned off.
        safeKeyboard = new SafeKeyboard(getActivity(), keyboardPlace, R.layout.layout_keyboard_containor, R.id.safeKeyboardLetter, rlContentView, rlContentView.findViewById(R.id.scroll_layout));
        safeKeyboard.setForbidPreview(true);
        safeKeyboard.putEditText(mPhoneEt);
        safeKeyboard.putEditText(mPwdEt);
    }

    /**
     * 跳转至忘记密码页面
     */
    private void gotoForget() {
        Intent intent = new Intent(mContext, FindPasswordActivity.class);
        // The account passed on comes from the stored user info, not from what is typed in the
        // phone field.
        intent.putExtra("ACCOUNT",SpHelper.getInstance().getUserInfoBean().getPhoneNum());
        if(getActivity() != null) {
            // Started from the activity, so request 101 comes back to the activity's
            // onActivityResult rather than this fragment's.
            getActivity().startActivityForResult(intent,101);
        }
    }

    /**
     * 校验输入并登录
     */
    private void getVerify() {
        strPwd = mPwdEt.getText().toString().trim();

        int len = strPwd.length();//记录密码长度

        strPhone = mPhoneEt.getText().toString().trim();

        // Checks run in order: agreement, empty account, account format, then the password; the
        // first failure shows a toast and stops.
        if (!mAgree) {
            UIToolKit.getInstance().showToastShort(mContext, LoginPwdFragment.this.getResources().getString(R.string.user_center_agree_first));
            return;
        }
        if (TextUtils.isEmpty(strPhone)) {
            IcityToast.getInstance().showToastShort(mContext, getResources().getString(R.string.user_center_login_error13));
            return;
        }
        // The account is accepted when it matches either the phone format or the city-account
        // format.
        if (StringUtil.isPhone(strPhone) || StringUtil.checkCityAccount(strPhone)) {
            if (len <= 0) {
                IcityToast.getInstance().showToastShort(mContext, getResources().getString(R.string.user_center_login_error41));
                return;
            }
            if (!isWeakPassword(strPwd)) {
                IcityToast.getInstance().showToastShort(mContext, getResources().getString(R.string.user_center_login_error52));
                return;
            }
        } else {
            IcityToast.getInstance().showToastShort(mContext, getResources().getString(R.string.user_center_login_error14));
            return;
        }

        // 校验的是明文密码，提交的是它的 md5
        strPwd = EncryptUtil.md5(strPwd);
        ((LoginRegisterActivity)mContext).hideInputMethod();
        // Records a "logInClicked" analytics event tagged with source "mobile" before the request
        // is sent.
        ArrayMap<String, String> logMap = new ArrayMap<>();
        logMap.put("from", "mobile");
        CountlyUtil.getInstance().markNormalPoint("logInClicked", logMap);

        gotoLogin();
    }

    private void gotoLogin() {
        ((LoginRegisterActivity)mContext).showProgressDialog();
        // The button is disabled so the request cannot be resubmitted; onLogin and onNewDevice
        // re-enable it through showBtCommint.
        mCommitTv.setClickable(false);
        mCommitTv.setEnabled(false);
        // The third argument is passed as an empty string.
        loginPasswordPresenter.doLogin(strPhone, strPwd,"");
    }

    @Override
    public void onLogin(boolean isSuccess, String msg) {
        ((LoginRegisterActivity)mContext).hideProgressDialog();
        if(isSuccess){
            ((LoginRegisterActivity) mContext).upLoadUserRealLocation();
            IcityToast.getInstance().showToastShort(BaseApplication.getInstance(),msg);
        } else {
            IcityToast.getInstance().showToastShort(mContext,msg);
        }
        // The input flags are unchanged, so after a failure this re-enables the button for another
        // attempt.
        showBtCommint();
    }

    @Override
    public void onNewDevice(String account, String pwd) {
        ((LoginRegisterActivity)mContext).hideProgressDialog();
        showBtCommint();
        Intent intent = new Intent(getFrgmActivity(), VerifyCodeLogInActivity.class);
        intent.putExtra("sendToNo", account);
        intent.putExtra("type", "phone");
        intent.putExtra("msg",pwd);
        // Started from the fragment, so the verification result returns to this fragment's
        // onActivityResult under 1103.
        startActivityForResult(intent, 1103);
    }

    /**
     * 根据输入状态更新登录按钮
     */
    private void showBtCommint() {
        // The background is replaced only in the enabled branch; the disabled branch changes
        // clickability and enabled state only.
        if (isPhoneNumCorrect && isPwdCorrect) {
            mCommitTv.setClickable(true);
            mCommitTv.setEnabled(true);
            mCommitTv.setBackgroundResource(R.drawable.background_selector_setting_btn);
        }else{
            mCommitTv.setClickable(false);
            mCommitTv.setEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity's shared phone text is copied in only when StringUtil.isValidate returns
        // false for it.
        if(!StringUtil.isValidate(((LoginRegisterActivity) mContext).strPhone)){
            mPhoneEt.setText(((LoginRegisterActivity) mContext).strPhone);
        }
        ((LoginRegisterActivity)mContext).hideProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the raw, untrimmed text and hands it to the activity when isValidate is false or
        // the text is a phone number.
        strPhone = mPhoneEt.getText().toString();
        if(!StringUtil.isValidate(strPhone) || StringUtil.isPhone(strPhone)){
            ((LoginRegisterActivity) mContext).strPhone = strPhone;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code from the new-device verification finishes the host activity; no other
        // request is forwarded in that case.
        if(requestCode == 1103){
            FragmentActivity activity = getActivity();
            if(activity != null){
                activity.finish();
            }
            return;
        }
        // All other request codes go to the WeChat login helper.
        iWeChatLogin.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * One instance is attached per field, and the field's id decides which of the two flags
     * afterTextChanged updates.
     */
    private class EditChangedListener implements TextWatcher {

        private CharSequence temp;
        private EditText et;

        EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the latest text so afterTextChanged can measure its length.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et.getId() == R.id.et_pwd) {
                // Any password of at least six characters counts as correct, for example "abc123"
                // gives true and "abc12" gives false.
                isPwdCorrect = temp.length() < 6 ? false : true;
                showBtCommint();
            } else if (et.getId() == R.id.et_phone) {
                // Length must be between 6 and 18 inclusive: an 11-digit mobile number gives true,
                // 5 or 19 characters give false.
                isPhoneNumCorrect = temp.length() < 6 || temp.length() > 18 ? false : true;
                showBtCommint();
            }
        }
    }

    @Override
    public boolean canBack() {
        // If the secure keyboard still needs handling, back only hides it and the fragment stays;
        // otherwise back proceeds.
        if(safeKeyboard.stillNeedOptManually(false)){
            safeKeyboard.hideKeyboard();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the keyboard and clears the reference so a later view creation builds a new
        // one.
        if (safeKeyboard != null) {
            safeKeyboard.release();
            safeKeyboard = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getTitle() {
        // Fixed title string meaning password login.
        return "密码登陆";
    }
}
