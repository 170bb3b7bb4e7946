/*
 * Second step of changing the bound phone: the user enters a new number and the 4-digit code sent
 * to it. The obtain button checks the number locally, then asks the presenter to send a code. The
 * presenter replies through onGetVerifyCodeCallback, which starts a 60-second countdown on the
 * button or re-enables it. Commit validates both fields again and calls sendNewPhoneVerifyCode.
 * Its reply, onGetNewPhoneCallback, shows the result and on success notifies the host activity
 * through IChangeNextListener. The commit button is active only while the number has 11 characters
 * and the code has 4.
 */
package com.caldanor.comp_user_center.safecenter.changephone;

import android.app.Activity;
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

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.safecenter.ChangeMainEventListener;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.wallet.contract.AccountContent;

/**
 * @Description : 更换绑定手机第二步的fragment
 */
public class ChangePhoneNextFragment extends BaseFragment implements ChangeMainEventListener.ChangeNextListener {
    private EditText mPhoneEt;
    private EditText mVerifyEt;
    private TextView mObtainBtn;
    private TextView mCommitTv;
    /**
     * Set by the phone field's watcher when its text is exactly 11 characters long.
     */
    private boolean isPhoneNumCorrect = false;
    /**
     * Set by the code field's watcher when its text is exactly 4 characters long.
     */
    private boolean isCodeCorrect = false;
    private IChangeNextListener iChangeNextListener;
    private String strPhone;
    private String strCode;
    private AccountContent.Presenter mPresenter;
    /**
     * Countdown started after a code is sent successfully; onDestroy cancels it.
     */
    private TimeCount time;
    private static final String TAG = "ChangePhoneNextFragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement IChangeNextListener.
        iChangeNextListener = (IChangeNextListener) activity;
    }

    public void setPresent(AccountContent.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    //布局
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_fragment_change_phone_next, null);
        initView(view);

        return view;
    }

    private void initView(View view) {
        mPhoneEt = view.findViewById(R.id.et_phone);
        mVerifyEt = view.findViewById(R.id.et_verifycode);
        mPhoneEt.addTextChangedListener(new EditChangedListener(mPhoneEt));
        mVerifyEt.addTextChangedListener(new EditChangedListener(mVerifyEt));
        ((EditText) view.findViewById(R.id.et_phone)).setHint(R.string.user_center_et_hint_9);
        mCommitTv = view.findViewById(R.id.et_commit);
        mCommitTv.setOnClickListener(listener);
        mObtainBtn = view.findViewById(R.id.et_obtaincode);
        mObtainBtn.setOnClickListener(listener);
        view.findViewById(R.id.tv_2).setOnClickListener(listener);
        // Runs with both flags false, so the commit button starts disabled.
        showBtCommint();
    }

    private class EditChangedListener implements TextWatcher {
        private CharSequence temp;//改变后的文本
        private EditText et;

        EditChangedListener(EditText et) {
            super();
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        // 文本改变时执行
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            temp = charSequence;
        }

        // 文字改变之后执行
        @Override
        public void afterTextChanged(Editable editable) {
            // Each watcher checks only its own field by id and tests length, not content. "123"
            // leaves the code invalid and "1234" makes it valid; a phone text counts only at
            // exactly 11 characters.
            if (et.getId() == R.id.et_verifycode) {
                if (temp.length() != 4) {
                    isCodeCorrect = false;
                } else {
                    isCodeCorrect = true;
                }
                showBtCommint();
            } else if (et.getId() == R.id.et_phone) {
                if (temp.length() != 11) {
                    isPhoneNumCorrect = false;
                } else {
                    isPhoneNumCorrect = true;
                }
                showBtCommint();
            }
        }
    }

    private NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.et_commit) {
                getVerify();
            } else if (id == R.id.et_obtaincode) {
                doVerifyCode();
            }
        }
    };

    private void doVerifyCode() {
        // The button is disabled before the request so a second tap cannot send again. It is
        // enabled again here on bad input, on a failed callback, or when the countdown finishes.
        mObtainBtn.setClickable(false);
        String phone = mPhoneEt.getText().toString();
        // The number must be exactly 11 characters and also pass StringUtil.isPhone before a code
        // is requested.
        if (phone.length() == 11 && StringUtil.isPhone(phone)) {
            doSendCode(phone);
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), getResources().getString(R.string.user_center_login_error1));
            mObtainBtn.setClickable(true);
        }
    }

    private void doSendCode(String account) {
        mPresenter.sendVerifyCode(account);
    }

    public void onGetVerifyCodeCallback(boolean isSuccess, String msg) {
        if (isSuccess) {
            // On success the button stays disabled; each TimeCount tick keeps it disabled until
            // onFinish re-enables it.
            mVerifyEt.requestFocus();
            //开始计时
            time = new TimeCount(60000, 1000);
            time.start();
        } else {
            // An empty message or the generic "未知的错误" text is replaced with a step-specific
            // failure message.
            if (TextUtils.isEmpty(msg) || TextUtils.equals("未知的错误", msg)) {
                msg = "获取新手机验证码失败";
            }
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
            mObtainBtn.setClickable(true);
        }
    }

    private void getVerify() {
        strCode = mVerifyEt.getText().toString().trim();
        strPhone = mPhoneEt.getText().toString().trim();
        // 校验输入后提交新手机号
        if (TextUtils.isEmpty(strPhone)) {
            UIToolKit.getInstance().showToastShort(getActivity(), getResources().getString(R.string.user_center_login_error3));
        } else if (!StringUtil.isPhone(strPhone)) {
            UIToolKit.getInstance().showToastShort(getActivity(), getResources().getString(R.string.user_center_login_error1));
        } else if (TextUtils.isEmpty(strCode)) {
            UIToolKit.getInstance().showToastShort(getActivity(), getResources().getString(R.string.user_center_login_error4));
        } else if (strCode.length() != 4) {
            UIToolKit.getInstance().showToastShort(getActivity(), getResources().getString(R.string.user_center_login_error5));
        } else {
            sendNewPhoneVerifyCode();
        }
    }

    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the "verify again" label and makes the button clickable again.
            mObtainBtn.setTextColor(ResourcesUtil.getColor(getActivity(), R.color.color_B9B9B9));
            mObtainBtn.setText(ResourcesUtil.getString(getActivity(), R.string.user_center_tv_verify_again));
            mObtainBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Re-disables the button on every tick. The label shows whole seconds left: with 45300
            // ms remaining, 45300 / 1000 gives "45" followed by the seconds unit.
            mObtainBtn.setClickable(false);
            mObtainBtn.setTextColor(ResourcesUtil.getColor(getActivity(), R.color.color_B9B9B9));
            mObtainBtn.setText(millisUntilFinished / 1000 + ResourcesUtil.getString(getActivity(), R.string.unit_second));
        }
    }

    private void sendNewPhoneVerifyCode() {
        mPresenter.sendNewPhoneVerifyCode(strPhone, strCode);
    }

    public void onGetNewPhoneCallback(boolean isSuccess, String msg) {
        // On success the toast is shown first, then the host is told the phone was reset.
        if (isSuccess) {
            UIToolKit.getInstance().showToastShort(getActivity(), "手机号码修改成功");
            iChangeNextListener.onResetPhoneSuccess();
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
        }
    }

    public interface IChangeNextListener {
        void onResetPhoneSuccess();
    }

    private void showBtCommint() {
        // Both fields must pass their length checks before the button becomes clickable.
        if (isPhoneNumCorrect && isCodeCorrect) {
            mCommitTv.setClickable(true);
            mCommitTv.setBackgroundResource(R.drawable.user_center_background_selector_setting_btn);
        } else {
            mCommitTv.setClickable(false);
            mCommitTv.setBackgroundResource(R.drawable.user_center_background_item_btn_no_press);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the fragment is destroyed.
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    public String getTitle() {
        return "更改电话号码第二步";
    }

    @Override
    public String getViewName() {
        return TAG;
    }
}
