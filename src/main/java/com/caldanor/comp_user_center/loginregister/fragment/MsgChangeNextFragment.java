/*
 * Runs the second step of the SMS password change: the user enters a new password, can switch it
 * between masked and plain text, and submits it through MsgChangeNextPresenter. A text watcher
 * sets newLength from the password length, and showBtCommint enables the commit button only while
 * newLength holds. Submitting first checks the text with isWeakPassword and shows a progress
 * dialog. handleSetPwd later hides the dialog and shows the returned message.
 */
package com.caldanor.comp_user_center.loginregister.fragment;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.comp_user_center.loginregister.presenter.MsgChangeNextPresenter;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.IcityToast;

/**
 * Description: 验证码修改密码第二步界面，输入新密码
 */

public class MsgChangeNextFragment extends LoginBaseFragment implements LoginContract.MsgChangePwdNextView {
    private TextView mSeePwdBtn;
    private EditText mPwdEt;
    private TextView mCommitTv;
    //用于切换文字显示与密文显示的标记
    private boolean isHidden = true;
    /**
     * True once the password has at least six characters; this is the only condition for enabling
     * commit.
     */
    private boolean newLength = false;
    private MsgChangeNextPresenter mPresenter;
    private ScrollView mSlContentView;

    /**
     * Handles back, visibility toggle and commit by view id; clicks on the password field itself
     * match none of these ids.
     */
    private NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_common_back) {
                ((LoginRegisterActivity) getActivity()).hideInputMethod();
                getActivity().onBackPressed();
            } else if (id == R.id.et_showpwd) {
                // 换眼睛显示
                if (isHidden) {
                    // Switching from masked to plain shows the open-eye icon and displays the text
                    // unmasked.
                    Drawable eye_on_btn = getResources().getDrawable(R.drawable.icon_eye_open);
                    // setCompoundDrawables uses the bounds as given, so they are first set to 18 x
                    // 13 dp converted to pixels.
                    eye_on_btn.setBounds(0, 0, DeviceUtil.dpTopx(mContext, 18), DeviceUtil.dpTopx(mContext, 13));
                    mSeePwdBtn.setCompoundDrawables(eye_on_btn, null, null, null);
                    mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    Drawable eye_off_btn = getResources().getDrawable(R.drawable.icon_eye_close);
                    eye_off_btn.setBounds(0, 0, DeviceUtil.dpTopx(mContext, 18), DeviceUtil.dpTopx(mContext, 13));
                    mSeePwdBtn.setCompoundDrawables(eye_off_btn, null, null, null);
                    mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // The flag flips only after the new state is applied, so isHidden describes what
                // is on screen.
                isHidden = !isHidden;
                mPwdEt.postInvalidate();
                //切换后将EditText光标置于末尾
                CharSequence charSequence = mPwdEt.getText();
                // Changing the transformation method can move the cursor, so the cursor is put
                // back at the end of the text; only Spannable text supports setSelection.
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            } else if (id == R.id.et_commit) {
                ((LoginRegisterActivity) getActivity()).hideInputMethod();
                doModifyPwd();
            }
        }
    };

    @Override
    protected void scrollToVisiable(int state) {
        // -1 restores the bottom view; other values are a height that the commit button is
        // scrolled above, as in the first step.
        if (state==-1){
            mSlContentView.post(() -> setBottomVisiablity(View.VISIBLE));
        } else {
            int[] location=new int[2];
            mCommitTv.getLocationInWindow(location);
            int scroolheight=location[1] + mCommitTv.getHeight() - state-100;
            mSlContentView.post(() -> setBottomVisiablity(View.GONE));
            mSlContentView.postDelayed(() -> mSlContentView.scrollTo(0, scroolheight), 250);
        }
    }


    @Override
    protected View getLayoutContent() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_layout_fragment_login_register_next, null);
        initView(view);
        return view;
    }

    @Override
    protected void initToolbar(CommonToolbar commonToolbar) {
        commonToolbar.mTitleTv.setText(ResourcesUtil.getString(getActivity(), R.string.user_center_title_forgetpwd));
        commonToolbar.mBackRl.setOnClickListener(listener);
    }

    private void initView(View view) {
        // The presenter is built along with the views, so it exists before any tap can reach
        // doModifyPwd.
        mPresenter = new MsgChangeNextPresenter(this);
        mSlContentView = (ScrollView) view;
        mPwdEt = (EditText) view.findViewById(R.id.et_pwd);
        mPwdEt.setHint(R.string.user_center_et_hint_4);
        mSeePwdBtn = (TextView) view.findViewById(R.id.et_showpwd);
        mSeePwdBtn.setOnClickListener(listener);
        mPwdEt.addTextChangedListener(new EditChangedListener(mPwdEt));
        mPwdEt.setOnClickListener(listener);

        mCommitTv = (TextView) view.findViewById(R.id.et_commit);
        mCommitTv.setOnClickListener(listener);
        // Starts with commit disabled, since the field is empty.
        showBtCommint();
    }

    private void doModifyPwd() {
        // The request goes out only when isWeakPassword returns true for the text; otherwise a
        // toast is shown and nothing is sent.
        if (!isWeakPassword(mPwdEt.getText().toString())) {
            IcityToast.getInstance().showToastShort(mContext, getResources().getString(R.string.user_center_login_error52));
            return;
        }
        ((LoginRegisterActivity) getActivity()).showProgressDialog();
        // The progress dialog opened just before is closed in handleSetPwd, which receives the
        // result.
        mPresenter.doModifyPwd(mPwdEt.getText().toString());
    }

    @Override
    public void handleSetPwd(boolean isSuccess, String message) {
        ((LoginRegisterActivity) getActivity()).hideProgressDialog();
        // Both outcomes show the returned message; the dialog is hidden first either way.
        if (isSuccess) {
            UIToolKit.getInstance().showToastShort(getActivity(), message);
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), message);
        }
    }

    @Override
    public String getViewName() {
        return MsgChangeNextFragment.class.getSimpleName();
    }

    /**
     * Keeps the text reference from beforeTextChanged, then sets newLength from its length in
     * afterTextChanged, e.g. five characters disables commit and six enables it.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private EditText et;

        EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            this.temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et.getId() == R.id.et_pwd) {
                if (temp.length() >= 6) {
                    newLength = true;
                } else {
                    newLength = false;
                }
                showBtCommint();
            }
        }
    }

    private void showBtCommint() {
        // Clickable with the selector background only while newLength is true; otherwise
        // unclickable and grey.
        if (newLength) {
            mCommitTv.setClickable(true);
            mCommitTv.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mCommitTv.setClickable(false);
            mCommitTv.setBackgroundColor(ResourcesUtil.getColor(getActivity(), R.color.color_999999));
        }
    }

    @Override
    public void doVerifyStatus(boolean status) {
    }

    @Override
    public String getTitle() {
        return "验证码修改密码第二步界面";
    }

    public void getVerifyStatus() {
    }
}
