/*
 * Second registration step: the user types a password through a SafeKeyboard and taps commit, and
 * doVerifyPwd validates it before RegisterNextPresenter logs in with the phone number stored on
 * the host LoginRegisterActivity. handleLogin receives the outcome and shows a toast. The commit
 * button becomes clickable once the watcher sees six or more characters, an eye button switches
 * between masked and plain text, and canBack lets the safe keyboard consume a back press.
 * onDestroyView unsubscribes the presenter and releases the keyboard.
 */
package com.caldanor.comp_user_center.loginregister.fragment;

import android.content.Context;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.comp_user_center.loginregister.presenter.RegisterNextPresenter;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.safekeyboard.FragmentGoBack;
import com.caldanor.icity.safekeyboard.SafeKeyboard;

public class RegisterNextFragment extends LoginBaseFragment implements LoginContract.RegisterNextView, FragmentGoBack {

    private RegisterNextPresenter mPresenter;
    private EditText mPwdEt;
    /**
     * True while the password is masked; the eye handler reads it before flipping it, so its old
     * value picks which icon and transformation to apply.
     */
    private boolean isHidden = true;
    private TextView mSeePwdBtn;
    private TextView mCommitTv;
    /**
     * True when the watcher saw at least six characters; showBtCommint reads it.
     */
    private boolean newLength = false;
    private ScrollView mSlContentView;
    /**
     * Trimmed password kept by doVerifyPwd so that doLogin can send it after validation.
     */
    private String password;
    private SafeKeyboard safeKeyboard;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // True only when arguments exist and carry a true h5_with_callback; missing arguments
        // leave it false.
        isH5NeedCallback=getArguments()!=null&&getArguments().getBoolean("h5_with_callback");
    }

    @Override
    public String getViewName() {
        return RegisterNextFragment.class.getSimpleName();
    }

    @Override
    protected void scrollToVisiable(int keyboardHeight) {
        // A keyboardHeight of -1 means the keyboard closed, so only the bottom area is shown
        // again.
        if (keyboardHeight==-1){
            mSlContentView.post(
                    ()->setBottomVisiablity(View.VISIBLE)
            );
            return;
        }
        int[]location=new int[2];
        mCommitTv.getLocationInWindow(location);

        int btnBottom=location[1]+mCommitTv.getHeight();

        // A button bottom at 1800 with an 800 px keyboard gives 900; ScrollView clamps negative
        // values to the top.
        final int scrollHeight = btnBottom - keyboardHeight - 100;
        mSlContentView.post(
                ()->setBottomVisiablity(View.GONE)
        );

        mSlContentView.postDelayed(
                ()->mSlContentView.scrollTo(0,scrollHeight)
                ,250
        );

    }

    @Override
    protected View getLayoutContent() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_center_layout_fragment_login_register_next, null);
        initView(view);
        return view;
    }


    @Override
    protected void initToolbar(CommonToolbar commonToolbar) {
        commonToolbar.mTitleTv.setText(getResources().getString(R.string.user_center_title_setpwd));
        commonToolbar.mBackRl.setOnClickListener(listener);

    }

    private void initView(View view) {
        mPresenter = new RegisterNextPresenter(this);
        // Unlike the first step, the scroll target is a child found by id rather than the inflated
        // root.
        mSlContentView = view.findViewById(R.id.scroll_layout_top);
        mPwdEt = (EditText) view.findViewById(R.id.et_pwd);
        mPwdEt.setHint(R.string.user_center_et_hint_4);
        mSeePwdBtn = (TextView) view.findViewById(R.id.et_showpwd);
        mSeePwdBtn.setOnClickListener(listener);
        mPwdEt.addTextChangedListener(new EditChangedListener(mPwdEt));
        mCommitTv = (TextView) view.findViewById(R.id.et_commit);
        mCommitTv.setOnClickListener(listener);
        mPwdEt.setOnClickListener(listener);
        showBtCommint();

        txtViewRightTop.setVisibility(View.GONE);
        // The safe keyboard is hosted in keyboardPlace and bound to mPwdEt, with key previews
        // turned off.
        safeKeyboard = new SafeKeyboard(getActivity(),
                view.findViewById(R.id.keyboardPlace),
                R.layout.layout_keyboard_containor,
                R.id.safeKeyboardLetter, view, view.findViewById(R.id.scroll_layout));
        safeKeyboard.setForbidPreview(true);
        safeKeyboard.putEditText(mPwdEt);

    }

    private void sendImei2Server() {
    }


    private void doLogin() {
        ((LoginRegisterActivity)mContext).showProgressDialog();
        // The phone comes from the host activity's strPhone, which the first step saved on pause,
        // paired with the validated password.
        mPresenter.doLogin(((LoginRegisterActivity)mContext).strPhone, password);
    }

    /**
     * Login outcome: on success the achievement text is appended to the toast when non-empty, and
     * on failure it is shown as the error itself, falling back to a generic server error when
     * empty.
     */
    @Override
    public void handleLogin(boolean bSuccess,String achievement) {
        ((LoginRegisterActivity)mContext).hideProgressDialog();
        if (bSuccess) {
            LoginUtil.logEvent("quanguo_signup_register_successnum");
            ((LoginRegisterActivity)mContext).upLoadUserRealLocation();

            if (!TextUtils.equals("", achievement)) {
                UIToolKit.getInstance().showToast(getActivity(), "注册成功，五彩石 + " + achievement);
            } else {
                UIToolKit.getInstance().showToast(getActivity(), "注册成功");
            }
        }else{
            if (!TextUtils.equals("", achievement)) {
                UIToolKit.getInstance().showToastShort(mContext,achievement);
            } else {
                UIToolKit.getInstance().showToastShort(mContext, ResourcesUtil.getString(mContext,R.string.common_error_server));
            }

        }
    }

    @Override
    public void handleImeiBack(boolean bSuccess) {
    }

    /**
     * fragment回退；安全键盘仍需手动处理时先隐藏键盘并拦截回退
     * @return boolean
     */
    @Override
    public boolean canBack() {
        if (safeKeyboard.stillNeedOptManually(false)) {
            safeKeyboard.hideKeyboard();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing here stops pending presenter work from calling back into a fragment whose
        // views are gone.
        mPresenter.unSubscribe();
        if (null != safeKeyboard) {
            safeKeyboard.release();
            // Cleared after release so a repeated onDestroyView skips the release.
            safeKeyboard = null;
        }
    }

    @Override
    public Context getViewContext() {
        return mContext;
    }

    /**
     * Watcher for the password field that stores the sequence in beforeTextChanged and rechecks
     * length in afterTextChanged.
     */
    private class EditChangedListener implements TextWatcher {

        private CharSequence temp;//监听前的文本
        private EditText et;

        EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            if (et.getId() == R.id.et_pwd) {
                // Six characters is only the threshold for making commit clickable; doVerifyPwd
                // does the content checks.
                newLength = temp.length() >= 6;
                showBtCommint();
            }
        }
    }

    /**
     * Click handler dispatched by view id for the toolbar back button, the eye button and commit.
     */
    private NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_common_back) {
                ((LoginRegisterActivity) mContext).hideInputMethod();
                onDestroy();
                mContext.onBackPressed();
            } else if (id == R.id.et_showpwd) {
                if (isHidden) {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_eye_open);
                    // Both eye icons are bounded to 18 by 13 dp converted to pixels, since
                    // setCompoundDrawables draws nothing without bounds.
                    drawable.setBounds(0, 0, DeviceUtil.dpTopx(mContext, 18), DeviceUtil.dpTopx(mContext, 13));
                    mSeePwdBtn.setCompoundDrawables(drawable, null, null, null);
                    mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示真实密码
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_eye_close);
                    drawable.setBounds(0, 0, DeviceUtil.dpTopx(mContext, 18), DeviceUtil.dpTopx(mContext, 13));
                    mSeePwdBtn.setCompoundDrawables(drawable, null, null, null);
                    mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());//隐藏密码
                }
                isHidden = !isHidden;
                mPwdEt.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = mPwdEt.getText();
                // Changing the transformation can move the cursor, so when the text is Spannable
                // it is placed at its length.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            } else if (id == R.id.et_commit) {
                doVerifyPwd();
            }
        }
    };

    /**
     * Rejects empty input, then requires isWeakPassword to return true; only then is a
     * registerClicked point with from=mobile recorded and the login sent.
     */
    private void doVerifyPwd() {
        password = mPwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            UIToolKit.getInstance().showToastShort(mContext, ResourcesUtil.getString(mContext,R.string.user_center_login_error41));
            return;
        }

        if (!isWeakPassword(password)){
           IcityToast.getInstance().showToastShort(mContext,getResources().getString(R.string.user_center_login_error52));
            return;
        }

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("from", "mobile");
        CountlyUtil.getInstance().markNormalPoint("registerClicked", map);
        doLogin();
    }

    /**
     * Unlike the first step, only clickability changes here, not the enabled state, and the
     * disabled look is a grey background color.
     */
    private void showBtCommint() {
        if (newLength) {
            mCommitTv.setClickable(true);
            mCommitTv.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mCommitTv.setClickable(false);
            mCommitTv.setBackgroundColor(ResourcesUtil.getColor(mContext, R.color.color_999999));
        }
    }

    @Override
    public String getTitle() {
        return "第二步注册";
    }
}
