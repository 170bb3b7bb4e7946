/*
 * Takes an address from the user, checks its format, and sends it through the presenter. The flag
 * is "binding" for a first bind or "resetBinding" when the host created this page with the
 * "resetBinding" argument. The outcome is reported to the host through IMailSendedListener on
 * success, or as a toast on failure.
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
 * 未绑定时点击绑定或者输入邮箱的Fragment
 */
public class MailTypeinFragment extends BaseFragment implements MailBindMainListener.MailNoBindListener {
    private final static String TAG = "MailTypeinFragment";
    private EditText mEtEmail;
    /**
     * Decides which flag doVerifyEmail sends. It is read only from the creation arguments.
     */
    private boolean isReset = false;//是否从修改邮箱过来
    private BindMailContract.Presenter presenter;
    private IMailSendedListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getBoolean returns false when the key is absent, so a page created without the
            // argument binds normally.
            if (arguments.getBoolean("resetBinding")) {
                isReset = true;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IMailSendedListener, or this cast throws
        // ClassCastException.
        listener = (IMailSendedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_fragment_mail_typein, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mEtEmail = (EditText) view.findViewById(R.id.mail_typein_et);
        TextView tvCommit = (TextView) view.findViewById(R.id.mail_typein_commit);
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
        if (StringUtil.isEmail(email)) {//输入的邮箱格式与标准邮箱格式一致
            if (isReset) {//修改邮箱
                //重置绑定邮箱发送请求
                presenter.sendMail(email, "resetBinding");
            } else {//绑定邮箱
                //绑定邮箱发送请求
                presenter.sendMail(email, "binding");
            }
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), "请输入正确的邮箱");
        }
    }

    /**
     * Must be set before the commit tap, because doVerifyEmail uses it without a null check.
     */
    public void setPresenter(BindMailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onMailSended(boolean success, String errorMsg) {
        // On success the host moves to the verifying page. On failure the page stays, so the user
        // can retry.
        if (success) {//邮箱已发送，进入到等待发送页面
            listener.onBindMailSended();
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), errorMsg);
        }
    }

    @Override
    public String getTitle() {
        // Gives no title of its own.
        return null;
    }

    @Override
    public String getViewName() {
        return TAG;
    }

    public interface IMailSendedListener {
        void onBindMailSended();
    }
}
