/*
 * Shows the currently bound address and hands a tap on the modify control to the host activity
 * through IOnModifyClickedListener.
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
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.ResourcesUtil;

/**
 * 已绑定邮箱的Fragment
 */
public class MailBindedFragment extends BaseFragment {
    private static final String TAG = "MailBindedFragment";
    private IOnModifyClickedListener listener;
    private String email = "";//用户已绑定的邮箱

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The address is kept only when it is non-empty, so a missing "bindedEmail" leaves email
        // as "".
        String bindedEmail = args.getString("bindedEmail","");
        if (args != null && !bindedEmail.equals("")) {
            email = bindedEmail;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IOnModifyClickedListener, or this cast throws
        // ClassCastException on attach.
        listener = (IOnModifyClickedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_fragment_mail_binded, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        TextView mailContent = (TextView) view.findViewById(R.id.mail_binded_content);
        // The bound address fills the placeholder in the string resource, for example "" when none
        // was passed.
        mailContent.setText(String.format(ResourcesUtil.getString(getActivity(),R.string.user_center_mail_binded_content),email));

        TextView rlModify = (TextView) view.findViewById(R.id.mail_binded_modify);
        rlModify.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The host responds by stacking a MailModifyFragment over this page.
                listener.onModifyClicked();
            }
        });
    }

    @Override
    public String getTitle() {
        return "邮箱已绑定";
    }

    @Override
    public String getViewName() {
        return TAG;
    }

    /**
     * 修改邮箱监听
     */
    public interface IOnModifyClickedListener {
        void onModifyClicked();
    }
}
