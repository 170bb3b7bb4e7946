/*
 * Takes a new address, checks its format, and asks the presenter to send a "resetBinding" mail.
 * The host reports the result back through onMailReseted, and on success this page calls the
 * host's onBindMailReseted so that the host opens the verifying page.
 */
package com.caldanor.comp_user_center.safecenter.bindmail.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.safecenter.bindmail.MailBindMainListener;
import com.caldanor.comp_user_center.safecenter.bindmail.contract.BindMailContract;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;

/**
 * 修改绑定邮箱Fragment
 */
public class MailModifyFragment extends BaseFragment implements MailBindMainListener.MailModifyListener {
    private static final String TAG = "MailModifyFragment";
    private IMailResetedListener listener;
    private BindMailContract.Presenter presenter;

    private EditText mEtEmail;

    /**
     * Must be called before the commit button is tapped, because doVerifyEmail calls the presenter
     * directly.
     */
    public void setPresenter(BindMailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IMailResetedListener, or this cast throws
        // ClassCastException.
        listener = (IMailResetedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root parameters are not applied.
        View view = inflater.inflate(R.layout.user_center_layout_fragment_mail_modify, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mEtEmail = (EditText) view.findViewById(R.id.mail_modify_et);
        TextView tvCommit = (TextView) view.findViewById(R.id.mail_modify_commit);
        tvCommit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                doVerifyEmail();
            }
        });
    }

    /**
     * 验证邮箱输入
     */
    private void doVerifyEmail() {
        String email = mEtEmail.getText().toString();
        // Input that fails StringUtil.isEmail never reaches the presenter, and only a toast is
        // shown.
        if (StringUtil.isEmail(email)) {//输入的邮箱格式与标准邮箱格式一致
            presenter.sendMail(email, "resetBinding");
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), "请输入正确的邮箱");
        }
    }

    /**
     * 重置绑定邮箱发送成功或者失败
     */
    @Override
    public void onMailReseted(boolean success, String errorMsg) {
        // Called by the host only while its isReset is false; success moves the host to the
        // verifying page.
        if (success) {
            listener.onBindMailReseted();
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), errorMsg);
        }
    }

    @Override
    public String getTitle() {
        return "修改邮箱";
    }

    @Override
    public String getViewName() {
        return TAG;
    }

    public interface IMailResetedListener {
        void onBindMailReseted();
    }
}
