/*
 * Drives the first registration step: the user enters a phone number, ticks the agreement toggle
 * and taps commit, which asks RegisterPresenter whether that number is already registered.
 * onVerifyUserExist then either sends the user back or opens VerifyCodeActivity with the phone, an
 * SMS type and the invite code. When that activity reports success, onActivityResult switches the
 * host to the next screen. The phone number is shared with the host LoginRegisterActivity through
 * its strPhone field, written in onPause and read in onResume, and scrollToVisiable keeps the
 * commit button above the soft keyboard.
 */
package com.caldanor.comp_user_center.loginregister.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.IActivityResult;
import com.caldanor.comp_user_center.loginregister.WeChatLoginCenter;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeActivity;
import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.comp_user_center.loginregister.presenter.RegisterPresenter;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.LoginUtil;

public class RegisterFragment extends LoginBaseFragment implements LoginContract.RegisterView {

    private static final String TAG = "RegisterFragment";
    private EditText mPhoneEt;
    private TextView mObtainBtn;
    private RegisterPresenter mPresenter;
    /**
     * Set by the phone field's watcher to true only when the text has exactly 11 characters, and
     * read by showBtCommint to enable or disable commit; it counts characters only, so
     * checkAndGetVerifyCode validates the number again.
     */
    private boolean isPhoneNumCorrect = false;
    private EditText mTvLoginInviteNum;
    private String mStrInviteNum;
    private ScrollView mSlContentView;
    /**
     * Bottom edge of the last tapped input field in window coordinates minus the status bar
     * height; onClickListener writes it and the shown code only logs it.
     */
    private int inviteHeight = 0;
    /**
     * Starts false, so the user must tap agree_iv at least once before checkAndGetVerifyCode lets
     * a request through.
     */
    private boolean mAgree = false;
    private ImageView mAgreeMent;
    /**
     * Third-party login helper created in onCreate; the icon and label both call its request
     * method, and every activity result is forwarded to it.
     */
    private IActivityResult mShareAPI;
    /**
     * Phone number captured at commit or pause time; onVerifyUserExist sends this captured value,
     * not the live field text, to VerifyCodeActivity.
     */
    private String strPhone;
    private String strCode;
    private TextView mCommitTv;

    /**
     * Attached to the phone and invite fields; location[1] is the view's top y, so a field at y
     * 400 with height 120 and a 60 px status bar gives inviteHeight 460.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int[] location = new int[2];
            v.getLocationInWindow(location);
            inviteHeight = location[1] + v.getHeight() - DeviceUtil.getStatusBarHeight(mContext);
            LogProxy.d(TAG, "onClick: " + inviteHeight);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareAPI = new WeChatLoginCenter(getActivity());
    }

    @Override
    public String getViewName() {
        return RegisterFragment.class.getSimpleName();
    }

    @Override
    protected View getLayoutContent() {
        // Inflated without a parent, and initView casts the root to ScrollView, so the layout's
        // root must be a ScrollView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_center_layout_fragment_login_register, null);
        initView(view);
        return view;
    }


    @Override
    protected void initToolbar(CommonToolbar commonToolbar) {
        commonToolbar.mTitleTv.setText(ResourcesUtil.getString(mContext, R.string.user_center_title_register));
        commonToolbar.mBackRl.setOnClickListener(listener);
    }

    @Override
    protected void scrollToVisiable(int keyboardHeight) {
        // A keyboardHeight of -1 is treated as the keyboard closing: the bottom area is shown
        // again and no scroll happens.
        if (keyboardHeight == -1) {
            mSlContentView.post(
                    () -> setBottomVisiablity(View.VISIBLE)
            );
            return;
        }
        int[] location = new int[2];
        mCommitTv.getLocationInWindow(location);

        int btnBottom = location[1] + mCommitTv.getHeight();

        // Offset that lifts the commit button above the keyboard with a 100 px margin; a button
        // bottom at 1500 with a 700 px keyboard gives scrollTo(0, 700), and ScrollView clamps a
        // negative result to the top.
        final int scrollHeight = btnBottom - keyboardHeight - 100;
        mSlContentView.post(
                () -> setBottomVisiablity(View.GONE)
        );

        // Delayed by 250 ms so the scroll runs after the layout pass caused by hiding the bottom
        // area.
        mSlContentView.postDelayed(
                () -> mSlContentView.scrollTo(0, scrollHeight)
                , 250
        );

    }

    private void initView(View view) {
        // The presenter holds this fragment as its RegisterView and answers through
        // onVerifyUserExist.
        mPresenter = new RegisterPresenter(this);

        LoginUtil.logEvent("quanguo_signup_register_pv");
        LoginUtil.logEvent("quanguo_signup_register_uv");
        mSlContentView = (ScrollView) view;
        mAgreeMent = view.findViewById(R.id.agree_iv);
        mAgreeMent.setOnClickListener(listener);
        mPhoneEt = (EditText) view.findViewById(R.id.et_phone);

        mCommitTv = (TextView) view.findViewById(R.id.et_commit);
        mCommitTv.setOnClickListener(listener);

        mPhoneEt.addTextChangedListener(new EditChangedListener(mPhoneEt));
        mPhoneEt.setOnClickListener(onClickListener);

        TextView compact01View = view.findViewById(R.id.tv_compact01);
        //协议下划线
        compact01View.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        compact01View.setOnClickListener(listener);

        TextView compact02View = view.findViewById(R.id.tv_compact02);
        //协议下划线
        compact02View.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        compact02View.setOnClickListener(listener);

        // Runs before any text exists, so isPhoneNumCorrect is still false and the commit button
        // starts disabled.
        showBtCommint();

        mTvLoginInviteNum = (EditText) view.findViewById(R.id.et_invite_num);
        mTvLoginInviteNum.setOnClickListener(onClickListener);
        view.findViewById(R.id.tv_3).setOnClickListener(listener);
        view.findViewById(R.id.tv_1).setOnClickListener(listener);

        // The top-right action leaves through onBackPressed, returning to whatever screen the host
        // showed before this one.
        txtViewRightTop.setText("登录");
        txtViewRightTop.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mContext.onBackPressed();
            }
        });

        // Both the icon and the label start the same helper request; its outcome arrives via
        // onActivityResult, which forwards it to mShareAPI.
        view.findViewById(R.id.iv_wechat).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mShareAPI.request();
            }
        });
        view.findViewById(R.id.tv_wechat).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mShareAPI.request();

            }
        });
    }

    private void checkAndGetVerifyCode() {
        mCommitTv.setClickable(false);
        mCommitTv.setEnabled(false);
        showBtCommint();
        strPhone = mPhoneEt.getText().toString();
        // Checks both the exact length and StringUtil.isPhone, because the watcher only counted
        // characters.
        if (strPhone.length() != 11 || !StringUtil.isPhone(strPhone)) {
            UIToolKit.getInstance().showToastShort(mContext, getResources().getString(R.string.user_center_login_error1));
            mCommitTv.setClickable(true);
            mCommitTv.setEnabled(true);
            return;
        }
        if (!mAgree) {
            UIToolKit.getInstance().showToastShort(mContext, getResources().getString(R.string.user_center_agree_first));
            return;
        }
        // The progress dialog shown here is hidden in onVerifyUserExist and also in onResume.
        mPresenter.verifyUserExist(strPhone);
        ((LoginRegisterActivity) mContext).showProgressDialog();
    }

    /**
     * Callback for verifyUserExist: a failed request shows the returned message, an existing user
     * is sent back to the previous screen, and only a new user continues to SMS verification.
     */
    @Override
    public void onVerifyUserExist(boolean bSuccess, boolean bExist, String message) {
        ((LoginRegisterActivity) mContext).hideProgressDialog();
        if (!bSuccess) {
            UIToolKit.getInstance().showToast(mContext, message);
            return;
        }
        if (bExist) {
            UIToolKit.getInstance().showToast(mContext, "用户已存在，请直接登录");
            mContext.onBackPressed();
            return;
        }


        Intent intent = new Intent(mContext, VerifyCodeActivity.class);
        intent.putExtra("sendToNo", strPhone);
        intent.putExtra("emsType", "register");
        // The invite code is read at this moment and trimmed; an empty field sends an empty
        // string.
        mStrInviteNum = mTvLoginInviteNum.getText().toString().trim();
        intent.putExtra("inviteNum", mStrInviteNum);
        // Request code 9527 lets onActivityResult tell this result apart from the login helper's
        // results.
        startActivityForResult(intent, 9527);
        ((LoginRegisterActivity) mContext).hideInputMethod();
    }


    /**
     * Asks the host activity to switch to the screen registered under "register_next".
     */
    private void gotoRegister2() {
        ((LoginRegisterActivity) mContext).jumpTo("register_next");
    }


    /**
     * Watcher for the phone field: onTextChanged keeps the current text so afterTextChanged can
     * recompute isPhoneNumCorrect and refresh the commit button after every edit.
     */
    private class EditChangedListener implements TextWatcher {

        private CharSequence temp;//变化后的文本
        private EditText et;

        EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // The id check ties the phone rule to the phone field, since the watcher accepts any
            // EditText.
            if (et.getId() == R.id.et_phone) {
                isPhoneNumCorrect = temp.length() == 11;
                showBtCommint();
            }
        }
    }

    /**
     * Shared click handler dispatched by view id for the toolbar back button, commit, tv_1, both
     * agreement links and the agree toggle.
     */
    private NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_common_back) {
                ((LoginRegisterActivity) mContext).hideInputMethod();
                onDestroy();
                mContext.onBackPressed();
            } else if (id == R.id.et_commit) {
                checkAndGetVerifyCode();
            } else if (id == R.id.tv_1) {
                ((LoginRegisterActivity) mContext).jumpTo("login_pwd");
            } else if (id == R.id.tv_compact01) {
                // Opens the user agreement as a web page through ClickHelperUtil, titled from a
                // string resource; tv_compact02 below does the same for the second agreement.
                IcityBean icityBean = new IcityBean();
                icityBean.setType("web");
                icityBean.setGotoUrl("https://app.example/agreement/agreement_user.html");
                icityBean.setName(getString(R.string.user_center_compact03));
                ClickHelperUtil.getInstance().doJump(icityBean, false);
            } else if (id == R.id.tv_compact02) {
                IcityBean icityBean1 = new IcityBean();
                icityBean1.setType("web");
                icityBean1.setGotoUrl("https://app.example/agreement/agreement_real.html");
                icityBean1.setName(getString(R.string.user_center_compact04));
                ClickHelperUtil.getInstance().doJump(icityBean1, false);
            } else if (id == R.id.agree_iv) {
                // The toggle state lives in the view tag: no tag on the first tap, or false,
                // switches to agreed, and true switches back; mAgree and the icon follow the tag.
                Object o = v.getTag();
                if (o == null) {
                    mAgree = true;
                    mAgreeMent.setImageResource(R.drawable.iv_agree);
                    v.setTag(true);
                } else if ((Boolean) o == true) {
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
    };

    /**
     * Mirrors isPhoneNumCorrect onto the commit button; only the enabling branch sets the selector
     * background, and the disabling branch leaves the background as it was.
     */
    private void showBtCommint() {
        if (isPhoneNumCorrect) {
            mCommitTv.setClickable(true);
            mCommitTv.setEnabled(true);
            mCommitTv.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mCommitTv.setClickable(false);
            mCommitTv.setEnabled(false);
        }
    }

    /**
     * Refills the phone field from the host activity's shared strPhone and clears any progress
     * dialog left over from a pending request.
     */
    @Override
    public void onResume() {
        super.onResume();
        //获取已暂存的手机号信息
        if (!StringUtil.isValidate(((LoginRegisterActivity) mContext).strPhone)) {
            mPhoneEt.setText(((LoginRegisterActivity) mContext).strPhone);
        }
        ((LoginRegisterActivity) mContext).hideProgressDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the typed number to the host activity for onResume and later steps; text for which
        // isValidate is true but isPhone is false is not saved, so the previously shared value
        // stays.
        strPhone = mPhoneEt.getText().toString();
        if (StringUtil.isValidate(strPhone) && !StringUtil.isPhone(strPhone)) {
            return;
        }
        ((LoginRegisterActivity) mContext).strPhone = strPhone;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results reach the login helper before the request-code filter below, so its own requests
        // are handled regardless of code.
        mShareAPI.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 9527 continues; cancels and other requests stop here.
        if (requestCode != 9527 || resultCode != Activity.RESULT_OK) {
            return;
        }
        //是否短信验证成功
        if (data.getBooleanExtra("isSuccess", false)) {
            gotoRegister2();
        }
    }

    @Override
    public String getTitle() {
        return "注册";
    }
}
