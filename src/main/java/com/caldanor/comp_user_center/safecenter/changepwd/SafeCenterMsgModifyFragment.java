/*
 * Shows the phone number stored in the user's info, lets the user request an SMS code for it with
 * the purpose string "updatePassword", and checks a four-character code the user types. The
 * obtain-code button goes to verifyCodePresenter; its reply arrives in showVerifyCode, which
 * starts a 60-second countdown that locks the button. The commit button runs getVerify, which
 * validates the input, shows the host's progress dialog and calls checkVerifyCodePresenter;
 * showCheckVerifyCode hides the dialog and, on success, hands the code to the host activity. Both
 * presenters live from onCreate to onDestroy, and the host must implement IMsgModifyListener and
 * be a SafeCenterLoginActivity.
 */
package com.caldanor.comp_user_center.safecenter.changepwd;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.contract.VerifyCodeContract;
import com.caldanor.comp_user_center.loginregister.presenter.VerifyCodePresenterImpl;
import com.caldanor.comp_user_center.safecenter.main.presenter.CheckVerifyCodePresenterImpl;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.UIToolKit;

public class SafeCenterMsgModifyFragment extends BaseFragment implements LoginMainEventListener.MsgModifyPwdListener, VerifyCodeContract.VerifyCodeView, VerifyCodeContract.CheckVerifyCodeView {

    /**
     * Implemented by the host activity; this fragment calls only the overload that carries the
     * code, and only after the server accepts it.
     */
    public interface IMsgModifyListener {
        void onMsgVerifyFinished();

        void onMsgVerifyFinished(String strCode);
    }

    private static final String TAG = "SafeCenterMsgModifyFrag";
    private EditText mEtCode;
    private TextView mTvCommit, mTvObtainCode;
    /**
     * strPhone is read once in initViews and used for both requests; strCode keeps the last
     * trimmed input that getVerify submitted, so the success callback can pass it on.
     */
    private String strPhone, strCode;
    private SafeCenterLoginContract.Presenter presenter;
    /**
     * A new timer is created on each successful code request and kept here so onDestroy can cancel
     * it.
     */
    private TimeCount time;
    private VerifyCodeContract.VerifyCodePresenter verifyCodePresenter;
    private VerifyCodeContract.CheckVerifyCodePresenter checkVerifyCodePresenter;
    private IMsgModifyListener listener;
    /**
     * True only while the input holds exactly four characters; it says nothing about whether the
     * server accepts the code and only drives the commit button.
     */
    private boolean isCodeCorrect = false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes implementing IMsgModifyListener a precondition for the host; any other
        // activity fails here at attach time.
        listener = (IMsgModifyListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both presenters get this fragment as their view so their results come back through the
        // callbacks below; they are released in onDestroy.
        verifyCodePresenter = new VerifyCodePresenterImpl(this);
        checkVerifyCodePresenter = new CheckVerifyCodePresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_fragment_safe_center_msg, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // The stored phone number is both displayed and used as the target of the request and
        // check calls.
        strPhone = SpHelper.getInstance().getUserInfoBean().getPhoneNum();
        ((TextView) view.findViewById(R.id.tv_phone_msg)).setText(strPhone);
        mTvCommit = (TextView) view.findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(noDoubleClickListener);
        mEtCode = (EditText) view.findViewById(R.id.et_verifycode);
        mTvObtainCode = (TextView) view.findViewById(R.id.et_obtaincode);
        mTvObtainCode.setOnClickListener(noDoubleClickListener);
        mEtCode.performClick(); //获取焦点
        // Until the first edit, the commit button keeps whatever state the layout gives it; after
        // that the watcher sets it on each change.
        mEtCode.addTextChangedListener(new EditChangedListener(mEtCode));
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return null;
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void hideLoadingDialog() {

    }

    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_commit) {
                getVerify();
            } else if (id == R.id.et_obtaincode) {//获取验证码
                // The reply comes back through showVerifyCode, which either starts the countdown
                // or shows the error message.
                verifyCodePresenter.getVerifyCode(strPhone, "updatePassword");
            }
        }
    };

    //验证验证码输入是否正确
    private void getVerify() {
        // Only the ends are trimmed, so " 1234 " becomes "1234" and passes, while "12 4" keeps its
        // space and counts four characters.
        strCode = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(strCode)) {
            UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_login_error4));
        } else if (strCode.length() != 4) {
            UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_login_error5));
        } else {
            ((SafeCenterLoginActivity) getActivity()).showProgressDialog();
            checkVerifyCodePresenter.checkVerifyCode(strPhone, strCode);
        }
    }

    @Override
    public void handleLogin(boolean isSuccess, String resultCode, String resultMsg) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment leaves the foreground.
        hideInputMethod();
    }

    @Override
    public void showVerifyCode(boolean isSuccess, String msg) {
        if (isSuccess) {
            mEtCode.requestFocus();
            // 60000 ms with 1000 ms ticks gives about sixty updates of the button text before
            // onFinish unlocks it.
            time = new TimeCount(60000, 1000);
            time.start();
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
        }
    }

    @Override
    public void showCheckVerifyCode(boolean isSuccess, String msg) {
        ((SafeCenterLoginActivity) getActivity()).hideProgressDialog();
        if (isSuccess) {
            // The accepted code goes to the host so the next step can send it together with the
            // new password.
            listener.onMsgVerifyFinished(strCode);
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
        }

    }

    /**
     * Locks the obtain-code button and shows the remaining seconds while running, then unlocks it
     * when done.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the active colour, the request-again text and clickability, so the user can
            // request a new code.
            mTvObtainCode.setTextColor(Color.rgb(0, 104, 162));
            mTvObtainCode.setText(ResourcesUtil.getString(getActivity(), R.string.user_center_tv_verify_again));
            mTvObtainCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvObtainCode.setClickable(false);
            mTvObtainCode.setTextColor(Color.rgb(185, 185, 185));
            // Integer division truncates, so 59 800 ms left shows 59 followed by the seconds unit.
            mTvObtainCode.setText(millisUntilFinished / 1000 + getString(R.string.unit_second));
        }
    }

    @Override
    public void onGetVerifyCodeForWalletResult(boolean isSuccess, String msg) {

    }

    @Override
    public void onVerifyWalletCodeResult(boolean isSuccess, String msg) {

    }

    private class EditChangedListener implements TextWatcher {
        /**
         * temp keeps the text reported by onTextChanged so afterTextChanged can measure its
         * length.
         */
        private CharSequence temp;
        private EditText et;

        EditChangedListener(EditText view) {
            this.et = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (et.getId() == R.id.et_verifycode) {
                // Exactly four characters enable commit: "123" or "12345" disable it, "1234"
                // enables it.
                isCodeCorrect = temp.length() == 4 ? true : false;
                showBtCommint();
            }
        }
    }

    /**
     * Sets clickability and background together, so the look always matches whether a click is
     * accepted.
     */
    private void showBtCommint() {
        if (isCodeCorrect) {
            mTvCommit.setClickable(true);
            mTvCommit.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mTvCommit.setClickable(false);
            mTvCommit.setBackgroundResource(R.drawable.user_center_background_item_btn_no_press);
        }
    }

    @Override
    public void handleRegister(boolean isSuccess, String resultMsg) {
    }

    @Override
    public void onGetVerifyMsg(boolean isSuccess, String resultMsg) {
    }

    @Override
    public void onNewDevice(String resultMsg, ArrayMap<String, String> map) {
    }

    @Override
    public void onGetMsg(boolean isSuccess, String resultMsg) {
    }

    @Override
    public void onPhoneVerifyStatus(boolean isVerify, String phone, String msg) {
    }

    @Override
    public void handleWithdraw(boolean isSuccess, String resultMsg) {

    }

    @Override
    public void onBindWeChat(boolean isSuccess, String resultMsg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenters created in onCreate; the timer exists only if a code request
        // ever succeeded, hence the null check.
        verifyCodePresenter.unSubscribe();
        checkVerifyCodePresenter.unSubscribe();
        if (time != null) {
            time.cancel();
        }
    }

    public void setPresenter(SafeCenterLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
