/*
 * Shows the phone number a verification code will be sent to, masked on request, and reports taps
 * to the host activity. getInstance stores the phone and hide flag, onCreate reads them, and
 * initView builds the label and sets up both tap paths. A tap on the send label calls
 * onSendCodeClick through onClick. A tap on the no-code link calls onNoCodeClick through a
 * NoDoubleClickListener. Both pass the stored phone, and both do nothing when the activity does
 * not implement FindByPhoneListener.
 */
package com.caldanor.comp_user_center.forgetpassword.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.NoDoubleClickListener;

/**
 * 发送验证码页面
 */
public class SendVerifyCodeFragment extends BaseFragment implements View.OnClickListener{

    private String mPhone;
    private boolean mHide;
    private FindByPhoneListener listener;

    public interface FindByPhoneListener{
        void onNoCodeClick(String phone);
        void onSendCodeClick(String phone);
    }

    /**
     * The keys phone and hide must match the ones onCreate reads.
     */
    public static SendVerifyCodeFragment getInstance(boolean hide, String phone){
        Bundle arguments = new Bundle();
        arguments.putString("phone", phone);
        arguments.putBoolean("hide", hide);
        SendVerifyCodeFragment sendVerifyCodeFragment = new SendVerifyCodeFragment();
        sendVerifyCodeFragment.setArguments(arguments);
        return sendVerifyCodeFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface leaves the listener null, and both tap
        // handlers then skip their callbacks.
        if(activity instanceof FindByPhoneListener){
            listener = (FindByPhoneListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            mPhone = arguments.getString("phone");
            // A missing hide flag reads as false, so the number is shown in full.
            mHide = arguments.getBoolean("hide");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_center_layout_fragment_send_vcode, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so that a late tap skips the callback instead of reaching a finished
        // activity.
        listener = null;
    }

    private void initView(View rootView){
        TextView sendVcodeText = (TextView) rootView.findViewById(R.id.tv_send_code);
        // With an empty phone the label keeps its layout text, but both taps still report that
        // empty value.
        if(!TextUtils.isEmpty(mPhone)){
            StringBuilder stringBuilder = new StringBuilder(getResources().getString(R.string.user_center_send_code));
            if(mHide){
                // Masks the middle four of any eleven consecutive digits, for example 12345678901
                // becomes 123****8901; a number without such a run is appended unchanged.
                stringBuilder.append(mPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            }else {
                stringBuilder.append(mPhone);
            }
            sendVcodeText.setText(stringBuilder.toString());
        }
        View noCodeText = rootView.findViewById(R.id.et_no_code);
        // The no-code link is wrapped in NoDoubleClickListener, while the send label goes through
        // this fragment's onClick.
        noCodeText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(listener != null){
                    listener.onNoCodeClick(mPhone);
                }
            }
        });
        sendVcodeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send_code) {
            if(listener != null){
                listener.onSendCodeClick(mPhone);
            }
        }
    }

    @Override
    public String getTitle() {
        return "发送验证码页面";
    }

    @Override
    public String getViewName() {
        return "SendVerifyCodeFragment";
    }
}
