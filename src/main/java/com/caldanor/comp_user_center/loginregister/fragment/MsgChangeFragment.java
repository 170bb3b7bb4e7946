/*
 * Runs the first step of a password change by SMS code: it shows the stored phone number, requests
 * a code for it, counts down before another request is allowed, and enables the commit button
 * based on the entered code. Taps reach the shared NoDoubleClickListener, which either goes back,
 * requests a code, or validates the form. Results come back through the presenter callbacks, which
 * start the timer or show the server message. initView and the text watcher set the two
 * correctness flags, and showBtCommint must run after any change to them so the commit button
 * matches.
 */
package com.caldanor.comp_user_center.loginregister.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.comp_user_center.loginregister.contract.VerifyCodeContract;
import com.caldanor.comp_user_center.loginregister.presenter.VerifyCodePresenterImpl;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;

/**
 * Description: 验证码修改密码第一步，输入验证码
 */

public class MsgChangeFragment extends LoginBaseFragment implements LoginContract.MsgChangePwdView, VerifyCodeContract.VerifyCodeView, VerifyCodeContract.CheckVerifyCodeView {
    private static final String TAG = "MsgChangeFragment";
    /**
     * Countdown started after a successful code request; kept so onDestroy can cancel it.
     */
    private TimeCount time;
    private ScrollView mSlContentView;
    private TextView mCommitTv;
    private TextView mObtainTv;
    private EditText mVerifyCodeEt;
    private TextView mPhoneMsgTv;
    private String strPhone;
    private String strCode;
    /**
     * Phone and code flags are read together by showBtCommint; both must be true for commit to be
     * clickable.
     */
    private boolean isPhoneNumCorrect = false;
    private boolean isCodeCorrect = false;
    private VerifyCodeContract.VerifyCodePresenter verifyCodePresenter;
    /**
     * Window position of the bottom edge of the code field, minus the status bar height, recorded
     * when the field is clicked.
     */
    private int msgHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here, before getLayoutContent builds the views, and reports
        // back through this fragment's VerifyCodeView callbacks.
        verifyCodePresenter = new VerifyCodePresenterImpl(this);
    }

    @Override
    public String getViewName() {
        return MsgChangeFragment.class.getSimpleName();
    }

    /**
     * One listener handles the back icon, commit and get-code taps, dispatching on view id;
     * NoDoubleClickListener filters out repeated taps.
     */
    private NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_common_back) {
                ((LoginRegisterActivity) getActivity()).hideInputMethod();
                getActivity().onBackPressed();
            } else if (id == R.id.et_commit) {
                getVerify();

            } else if (id == R.id.et_obtaincode) {
                doVerifyCode();
            }
        }
    };

    @Override
    protected void scrollToVisiable(int state) {
        // A state of -1 restores the bottom view; any other value is treated as a height to scroll
        // the commit button above.
        if (state==-1){
            mSlContentView.post(() -> setBottomVisiablity(View.VISIBLE));
        } else {
            int[] location=new int[2];
            mCommitTv.getLocationInWindow(location);
            // Scrolls so the commit button's bottom edge sits 100 px above the given height, e.g.
            // top at 1500, height 120, state 800 gives 1500 + 120 - 800 - 100 = 720.
            int scroolheight=location[1] + mCommitTv.getHeight() - state-100;
            mSlContentView.post(() -> setBottomVisiablity(View.GONE));
            // Delayed 250 ms so the bottom view is hidden and the layout has settled before
            // scrolling.
            mSlContentView.postDelayed(() -> mSlContentView.scrollTo(0, scroolheight), 250);
        }
    }

    @Override
    protected View getLayoutContent() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_layout_fragment_login_msgchange, null);
        initView(view);
        return view;
    }

    @Override
    protected void initToolbar(CommonToolbar commonToolbar) {
        commonToolbar.mTitleTv.setText(ResourcesUtil.getString(getActivity(), R.string.user_center_title_modifypwd));
        commonToolbar.mBackRl.setOnClickListener(listener);
    }

    public void initView(View view) {
        mSlContentView = (ScrollView) view;
        // The phone number comes from the cached user info rather than user input, so it is only
        // shown here, never edited.
        strPhone = SpHelper.getInstance().getUserInfoBean().getPhoneNum();
        mPhoneMsgTv = (TextView) view.findViewById(R.id.tv_phone_msg);
        mPhoneMsgTv.setText(strPhone);
        // The phone flag starts true unless the stored number equals the empty string.
        if (!"".equals(strPhone)) {
            isPhoneNumCorrect = true;
        }
        mObtainTv = (TextView) view.findViewById(R.id.et_obtaincode);
        mCommitTv = (TextView) view.findViewById(R.id.et_commit);
        mCommitTv.setOnClickListener(listener);
        mObtainTv.setOnClickListener(listener);
        mVerifyCodeEt = (EditText) view.findViewById(R.id.et_verifycode);
        mVerifyCodeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int[] location=new int[2];
                view.getLocationInWindow(location);
                // Window y of the field's bottom edge minus the status bar height, e.g. 600 + 120
                // - 60 = 660.
                msgHeight = location[1] + view.getHeight()- DeviceUtil.getStatusBarHeight(getActivity());
                LogProxy.d(TAG, "onClick: "+msgHeight);
            }
        });
        // Runs the click handler once at setup so msgHeight is filled without a user tap.
        mVerifyCodeEt.performClick();
        mVerifyCodeEt.addTextChangedListener(new EditChangedListener(mVerifyCodeEt));
        // Applies the initial disabled look to commit, since the code field starts empty.
        showBtCommint();
    }

    private void doVerifyCode() {
        // The get-code button is disabled before the request so it cannot fire twice; the failure
        // paths below and in the callbacks re-enable it.
        mObtainTv.setClickable(false);
        // Requires exactly 11 characters and a pass from StringUtil.isPhone; the request is tagged
        // "updatePassword".
        if (strPhone.length() == 11 && StringUtil.isPhone(strPhone)) {
            ((LoginRegisterActivity) getActivity()).showProgressDialog();
            verifyCodePresenter.getVerifyCode(strPhone, "updatePassword");
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_login_error1));
            mObtainTv.setClickable(true);
        }
    }

    @Override
    public void handleCode(boolean isSuccess, String message) {
        if (isSuccess) {
            mVerifyCodeEt.requestFocus();
            // A 60 s countdown with a tick every second; the ticks keep the button disabled until
            // onFinish.
            time = new TimeCount(60000, 1000);
            time.start();
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), message);
            mObtainTv.setClickable(true);
        }
    }

    private void getVerify() {
        // Checks run in order: phone present, phone well formed, code present, code exactly four
        // characters; the first failing check shows its toast and stops.
        strCode = mVerifyCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(strPhone)) {
            UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_login_error3));
            return;
        }
        if (!StringUtil.isPhone(strPhone)) {
            UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_login_error1));
            return;
        }
        if (TextUtils.isEmpty(strCode)) {
            UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_login_error4));
            return;
        }
        if (strCode.length() != 4) {
            UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_login_error5));
            return;
        }
        ((LoginRegisterActivity) getActivity()).hideInputMethod();

    }

    @Override
    public void showVerifyCode(boolean isSuccess, String message) {
        // Same handling as handleCode, plus closing the progress dialog opened in doVerifyCode for
        // either outcome.
        if (isSuccess) {
            mVerifyCodeEt.requestFocus();
            time = new TimeCount(60000, 1000);
            time.start();
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), message);
            mObtainTv.setClickable(true);
        }
        ((LoginRegisterActivity) getActivity()).hideProgressDialog();
    }

    @Override
    public void showCheckVerifyCode(boolean isSuccess, String message) {
        // On success moves on to the next step; on failure only the message is shown and the user
        // stays on this screen.
        if (isSuccess) {
            gotoMsgChangeNext();
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), message);
        }
        ((LoginRegisterActivity) getActivity()).hideProgressDialog();
    }

    private void gotoMsgChangeNext() {
        ((LoginRegisterActivity) getActivity()).jumpTo("");

    }

    /**
     * Drives the get-code button label: grey seconds remaining while counting, blue retry text
     * when done.
     */
    private class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            mObtainTv.setTextColor(Color.rgb(0, 104, 162));
            mObtainTv.setText(ResourcesUtil.getString(getActivity(), R.string.user_center_tv_verify_again));
            mObtainTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mObtainTv.setClickable(false);
            mObtainTv.setTextColor(Color.rgb(185, 185, 185));

            // Integer division truncates, so 59,400 ms remaining shows as 59 followed by the
            // seconds unit.
            mObtainTv.setText(millisUntilFinished / 1000 + getString(R.string.unit_second));
        }
    }


    /**
     * Recomputes the matching flag from the text length after each edit and refreshes commit; the
     * field id chooses which flag.
     */
    private class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private EditText et;

        EditChangedListener(EditText et) {
            this.et = et;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the changed text so afterTextChanged can read its length.
            this.temp = s;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et.getId() == R.id.et_verifycode) {
                // Only a four-character code counts as complete, e.g. "123" leaves commit disabled
                // and "1234" enables it.
                isCodeCorrect = temp.length() == 4;
                showBtCommint();
            } else if (et.getId() == R.id.et_phone) {
                isPhoneNumCorrect = temp.length() == 11;
                showBtCommint();
            }
        }
    }

    /**
     * Commit is clickable with the selector background only when both flags hold; otherwise it is
     * made unclickable and grey.
     */
    private void showBtCommint() {
        if (isPhoneNumCorrect && isCodeCorrect) {
            mCommitTv.setClickable(true);
            mCommitTv.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mCommitTv.setClickable(false);
            mCommitTv.setBackgroundColor(ResourcesUtil.getColor(getActivity(), R.color.color_999999));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating views after the fragment is destroyed; time
        // stays null if no code was ever sent.
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    public String getTitle() {
        return "验证码修改密码第一步界面";
    }

    /**
     * This and the remaining callbacks satisfy the implemented view interfaces and take no action
     * on this screen.
     */
    @Override
    public void handleLogin(boolean isSuccess, String message, String uid) {
    }

    @Override
    public void handleRegister(boolean isSuccess, String message) {
    }

    @Override
    public void handleWithdraw(boolean isSuccess, String resultMsg) {

    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void onNewDevice(String message, ArrayMap<String, String> map) {

    }

    @Override
    public void onGetVerifyCodeForWalletResult(boolean isSuccess, String message) {

    }

    @Override
    public void onVerifyWalletCodeResult(boolean isSuccess, String message) {

    }

    @Override
    public void onBindWeChat(boolean isSuccess, String message) {

    }

    @Override
    public void onPhoneVerifyStatus(boolean isSuccess, String phone, String message) {

    }

}
