/*
 * Recovery step that takes a phone number and an SMS code. The send-code link asks
 * VerifyCodePresenterImpl for a "findPassword" code. On success the host, through
 * FindByPhoneEventListener, runs a countdown keyed by KEY_FIND_BY_PHONE_TAG and posts ticks to a
 * ViewHandler that redraws the link. The next button validates the input and calls the injected
 * presenter's verifyCode; onCheckVerifyCode then hands the phone and code to the host.
 */
package com.caldanor.comp_user_center.forgetpassword.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.activity.FindPasswordActivity;
import com.caldanor.comp_user_center.forgetpassword.contract.FindPasswordContract;
import com.caldanor.comp_user_center.loginregister.contract.VerifyCodeContract;
import com.caldanor.comp_user_center.loginregister.presenter.VerifyCodePresenterImpl;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;

import java.lang.ref.WeakReference;

public class FindByPhoneFragment extends BaseFragment implements View.OnClickListener, VerifyCodeContract.VerifyCodeView {

    /**
     * Key under which the host tracks this screen's countdown.
     */
    private static final String KEY_FIND_BY_PHONE_TAG = "FIND_BY_PHONE_TAG";

    private FindByPhoneEventListener listener;
    private EditText phoneEdit, codeEdit;
    private TextView sendCode;

    /**
     * Injected by setPresenter; it must be set before the next button is tapped, because onClick
     * calls it without a null check.
     */
    private FindPasswordContract.Presenter presenter;
    private VerifyCodeContract.VerifyCodePresenter verifyCodePresenter;

    public static FindByPhoneFragment getInstance() {
        return new FindByPhoneFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FindByPhoneEventListener; any other host makes this
        // cast throw ClassCastException.
        listener = (FindByPhoneEventListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyCodePresenter = new VerifyCodePresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_find_password_by_phone, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the host's countdown for this key, then drops the host reference.
        verifyCodePresenter.unSubscribe();
        listener.stopTimer(KEY_FIND_BY_PHONE_TAG);
        listener = null;
    }

    private void initView(View view) {
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        codeEdit = (EditText) view.findViewById(R.id.et_verifycode);
        TextView nextView = (TextView) view.findViewById(R.id.tv_find_password_next);
        sendCode = (TextView) view.findViewById(R.id.et_obtaincode);

        nextView.setOnClickListener(this);
        sendCode.setOnClickListener(this);

        // If a countdown for this key is still running, a new handler bound to this fragment is
        // registered so that ticks reach the rebuilt view; the phone is passed as null here.
        if (listener.isTimerRun(KEY_FIND_BY_PHONE_TAG))
            listener.startTimer(KEY_FIND_BY_PHONE_TAG, new ViewHandler(new WeakReference<>(this)), null);

    }

    public void setPresenter(FindPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_find_password_next) {
            String username = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            // The phone must pass StringUtil.isPhone and the code must be non-empty; only then is
            // the server check requested.
            if (TextUtils.isEmpty(username) || !StringUtil.isPhone(username)) {
                UIToolKit.getInstance().showToastShort(getActivity(), "手机号不合法，请重新输入");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                UIToolKit.getInstance().showToastShort(getActivity(), "验证码格式错误");
                return;
            }

            presenter.verifyCode(username, code);
        } else if (id == R.id.et_obtaincode) {
            String name = phoneEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(name) && StringUtil.isPhone(name)) {
                ((FindPasswordActivity) getActivity()).showProgressDialog();
                verifyCodePresenter.getVerifyCode(name, "findPassword");
            } else
                UIToolKit.getInstance().showToastShort(getActivity(), "手机号不合法，请重新输入");
        }
    }

    /**
     * A time of -1 restores the clickable "重新验证" link. Any other value greys out and disables the
     * link and shows the remaining seconds; for example, 42 gives "42秒".
     */
    private void setSendCodeView(int time_count, String phone) {
        if (time_count == -1) {
            sendCode.setText("重新验证");
            sendCode.setTextColor(ResourcesUtil.getColor(getActivity(), R.color.colorPrimary));
            sendCode.setClickable(true);
        } else {
            // If the field differs from the phone the countdown was started with, that phone is
            // written back and the cursor moves to its end.
            if (!TextUtils.equals(phoneEdit.getText().toString(), phone)) {
                phoneEdit.setText(phone);
                phoneEdit.setSelection(phoneEdit.getText().length());
            }
            if (sendCode.isClickable()) sendCode.setClickable(false);
            sendCode.setTextColor(getResources().getColor(R.color.color_B9B9B9));
            sendCode.setText(time_count + "秒");
        }
    }

    /**
     * On success, the current contents of both fields go to the host as the phone and code for the
     * next step; on failure the message is shown as a toast.
     */
    public void onCheckVerifyCode(boolean bRes, String info) {
        if (bRes) {
            listener.onNextClick(phoneEdit.getText().toString(), codeEdit.getText().toString());
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), info);
        }
    }

    @Override
    public void showVerifyCode(boolean bRes, String msg) {
        if (bRes) {
            // The countdown starts with the phone as entered, and that phone comes back in each
            // tick for setSendCodeView.
            listener.startTimer(KEY_FIND_BY_PHONE_TAG, new ViewHandler(new WeakReference<>(this)), phoneEdit.getText().toString());
            sendCode.setClickable(false);
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
        }

        ((FindPasswordActivity) getActivity()).hideProgressDialog();
    }

    /**
     * The remaining VerifyCodeView callbacks are not used by this screen and are left empty.
     */
    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void hideLoadingDialog() {
    }

    @Override
    public void handleRegister(boolean bRes, String info) {
    }

    @Override
    public void onNewDevice(String token, ArrayMap<String, String> map) {
    }

    @Override
    public void handleWithdraw(boolean bRes, String info) {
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
    public void onPhoneVerifyStatus(boolean isVerify, String phone, String msg) {
    }

    @Override
    public void handleLogin(boolean bRes, String resStr, String phone) {
    }

    @Override
    public void onGetVerifyCodeForWalletResult(boolean bRes, String info) {
    }

    @Override
    public void onVerifyWalletCodeResult(boolean bRes, String info) {
    }

    @Override
    public void onBindWeChat(boolean isBindSuccess, String info) {
    }

    /**
     * Implemented by the host activity, which owns the countdown; initView checks isTimerRun so it
     * can reattach to a countdown that is already running.
     */
    public interface FindByPhoneEventListener {
        void onNextClick(String phone, String code);

        boolean isTimerRun(String operation);

        void startTimer(String operation, Handler handler, String phone);

        void stopTimer(String operation);
    }

    /**
     * Static, holding only a weak reference, so queued ticks do not keep the fragment alive; ticks
     * that arrive after the fragment is gone are dropped.
     */
    private static class ViewHandler extends Handler {
        private WeakReference<FindByPhoneFragment> fragmentReference;

        public ViewHandler(WeakReference<FindByPhoneFragment> fragmentReference) {
            this.fragmentReference = fragmentReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is a tick carrying the remaining seconds in arg1 and the phone in obj;
            // message 1 ends the countdown and resets the link.
            switch (msg.what) {
                case 0:
                    int time = msg.arg1;
                    String phone = (String) msg.obj;
                    if (fragmentReference.get() != null) {
                        fragmentReference.get().setSendCodeView(time, phone);
                    }
                    break;
                case 1:
                    if (fragmentReference.get() != null) {
                        fragmentReference.get().setSendCodeView(-1, null);
                    }
                    break;
            }
        }
    }

}
