/*
 * Shows the first step of password recovery: either send a code to the bound mail address or
 * switch to recovery by phone. getInstance stores whether a mail is bound and the address.
 * initView reads those values and sets the note text and buttons for one of the two modes. A tap
 * on the send button goes to the presenter's sendCodeToMail when a mail is bound, and to the
 * activity's showFindByPhone otherwise; the separate phone button also calls showFindByPhone.
 */
package com.caldanor.comp_user_center.forgetpassword.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.contract.FindPasswordContract;
import com.caldanor.icity.base.BaseFragment;

/**
 * 发送验证码页面
 */
public class SendCodeFragment extends BaseFragment implements View.OnClickListener {

    private static final String KEY_IS_HAVE_MAIL = "IS_HAVE_MAIL";
    private static final String KEY_BIND_MAIL = "BIND_MAIL";
    private FindPasswordContract.Presenter presenter;
    private SendCodeEventListener listener;
    private boolean isHaveMail;
    private String email;

    public interface SendCodeEventListener {
        void showFindByPhone();
    }

    public static SendCodeFragment getInstance(boolean isHaveMail, String email) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_HAVE_MAIL, isHaveMail);
        args.putString(KEY_BIND_MAIL, email);
        SendCodeFragment fragment = new SendCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement SendCodeEventListener; the cast throws
        // ClassCastException for any other activity.
        listener = (SendCodeEventListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_center_layout_find_password_send_code, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    private void initView(View view) {
        // The arguments are read when the view is built, not in onCreate, so isHaveMail and email
        // hold their defaults until then; a missing flag selects the no-mail mode.
        isHaveMail = getArguments().getBoolean(KEY_IS_HAVE_MAIL, false);
        email = getArguments().getString(KEY_BIND_MAIL);
        TextView tvNote = view.findViewById(R.id.tv_note);
        TextView tvSendCode = view.findViewById(R.id.tv_send_code);
        TextView tvFindByPhone = view.findViewById(R.id.tv_find_by_phone);
        // In mail mode the note shows the bound address, and both buttons respond to taps.
        if (isHaveMail) {
            tvNote.setText(getString(R.string.user_center_find_password_note, email));
            tvSendCode.setOnClickListener(SendCodeFragment.this);
            tvFindByPhone.setOnClickListener(SendCodeFragment.this);
        } else {
            // Without a mail, the send button is relabelled for phone recovery and the phone
            // button is removed, so both routes end up calling showFindByPhone.
            tvNote.setText(getString(R.string.user_center_find_pasword_not_bind_mail));
            tvSendCode.setText(R.string.user_center_find_password_by_phone);
            tvSendCode.setOnClickListener(SendCodeFragment.this);
            tvFindByPhone.setVisibility(View.GONE);
        }
    }

    /**
     * Needed only in mail mode; a send tap there with no presenter set throws
     * NullPointerException.
     */
    public void setPresenter(FindPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_send_code) {
            if (isHaveMail) {
                // The address comes from the arguments unchanged, so a null address with the flag
                // set is passed through to the presenter.
                presenter.sendCodeToMail(email);
            } else {
                listener.showFindByPhone();
            }
        } else if (id == R.id.tv_find_by_phone) {
            listener.showFindByPhone();
        }
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return null;
    }
}
