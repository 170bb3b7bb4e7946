/*
 * Shows the waiting-for-verification page in one of two layouts. The choice depends on the
 * isVerifying and isReset arguments set by the host, together with the current and new addresses.
 * A tap on the change-mail control goes back to the host through IOnChangeMailClick, which then
 * opens the input page in reset mode.
 */
package com.caldanor.comp_user_center.safecenter.bindmail.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.StringUtil;

/**
 * 等待验证邮箱的Fragment
 */
public class MailVerifyingFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MailVerifyingFragment";
    private IOnChangeMailClick iOnChangeMailClick;
    /**
     * Defaults to true, so a page created without arguments uses the waiting-for-verification
     * layout.
     */
    private boolean isVerifying = true;
    private boolean isReset = false;
    private String email = "";
    private String newEmail = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Absent keys fall back to the field defaults: verifying layout, not a reset, and empty
        // addresses.
        if (args != null) {
            isReset = args.getBoolean("isReset", false);
            isVerifying = args.getBoolean("isVerifying", true);
            email = args.getString("email", "");
            newEmail = args.getString("newEmail", "");
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IOnChangeMailClick, or this cast throws
        // ClassCastException.
        iOnChangeMailClick = (IOnChangeMailClick) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_fragment_mail_new_sended, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        TextView tvTitleOld = (TextView) view.findViewById(R.id.mail_sended_title_old);
        TextView tvMailOld = (TextView) view.findViewById(R.id.mail_sended_mail_old);

        // Example: startVerifyingFragment passes isVerifying true and no isReset, so email fills
        // the new-mail row. startModifyingFragment passes isVerifying false, so the else branch
        // runs.
        if (isVerifying) {//等待验证的页面
            TextView tvMailNew;
            if (isReset) {
                tvMailNew = (TextView) view.findViewById(R.id.mail_sended_mail_new);
                tvMailNew.setText(newEmail);
            } else {
                tvMailNew = (TextView) view.findViewById(R.id.mail_sended_mail_new);
                tvMailNew.setText(email);
            }
            // In this layout the second content pane and the new address are shown, and the
            // old-address title and row are hidden.
            view.findViewById(R.id.mail_sended_content_1_rl).setVisibility(View.GONE);
            view.findViewById(R.id.mail_sended_content_2_rl).setVisibility(View.VISIBLE);
            tvTitleOld.setVisibility(View.GONE);
            tvMailOld.setVisibility(View.GONE);
        } else {//选择是否发送绑定请求的页面
            // The old-address row is shown, with email, only when StringUtil.isValidate(email)
            // returns false. Otherwise it is hidden.
            if (!StringUtil.isValidate(email)) {//显示已绑定邮箱
                tvTitleOld.setVisibility(View.VISIBLE);
                tvMailOld.setVisibility(View.VISIBLE);
                tvMailOld.setText(email);
            } else {//未绑定邮箱
                tvTitleOld.setVisibility(View.GONE);
                tvMailOld.setVisibility(View.GONE);
            }

            TextView tvMailNew = (TextView) view.findViewById(R.id.mail_sended_mail_new);
            // newEmail is shown whatever the old-address check decides.
            tvMailNew.setText(newEmail);
        }
        // Both controls share onClick, which tells them apart by view id.
        view.findViewById(R.id.mail_sended_contact_rl).setOnClickListener(this);
        view.findViewById(R.id.mail_sended_change_mail).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mail_sended_contact_rl) {//联系我们
        } else if (id == R.id.mail_sended_change_mail) {//更换邮箱
            // The host sets its isReset and stacks an input page that sends "resetBinding".
            iOnChangeMailClick.onChangeMailClick();
        }
    }

    @Override
    public String getTitle() {
        return "邮箱验证";
    }

    @Override
    public String getViewName() {
        return TAG;
    }

    public interface IOnChangeMailClick {
        void onChangeMailClick();
    }
}
