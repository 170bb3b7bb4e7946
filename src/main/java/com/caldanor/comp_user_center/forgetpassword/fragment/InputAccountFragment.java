/*
 * First recovery step: an account field and a commit button. The account passed to getInstance is
 * stored in the arguments, and when present it is shown and locked against keyboard input. Commit
 * hides the soft keyboard and sends a non-empty account to the presenter's checkPhoneOrCode; an
 * empty one only raises a toast.
 */
package com.caldanor.comp_user_center.forgetpassword.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.contract.FindPasswordContract;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.UIToolKit;

public class InputAccountFragment extends BaseFragment implements View.OnClickListener {

    private static final String KEY_ACCOUNT = "ACCOUNT";

    private EditText accountEdit;

    private FindPasswordContract.Presenter presenter;

    /**
     * Puts the account into the fragment arguments, where initView reads it, so it is kept when
     * the fragment is recreated.
     */
    public static InputAccountFragment getInstance(String account) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCOUNT, account);
        InputAccountFragment fragment = new InputAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_find_password_input_aacount, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initView(View view) {
        String account = null;
        // A null or empty account leaves the field blank and editable.
        if (getArguments() != null) account = getArguments().getString(KEY_ACCOUNT);
        accountEdit = (EditText) view.findViewById(R.id.edit_user_account);
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
            // Removing the key listener stops typing into the field while keeping the prefilled
            // text visible.
            accountEdit.setKeyListener(null);
        }
        TextView commit = (TextView) view.findViewById(R.id.tv_commit);
        commit.setOnClickListener(this);
    }

    /**
     * Must be called before commit is tapped, because onClick uses the presenter without a null
     * check.
     */
    public void setPresenter(FindPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_commit) {
            // The text is not trimmed, so spaces alone count as a non-empty account.
            String account = accountEdit.getText().toString();
            if (!TextUtils.isEmpty(account)) {
                hideInputMethod();
                presenter.checkPhoneOrCode(account);
            } else
                UIToolKit.getInstance().showToastShort(getActivity(), "账号不能为空！");
        }
    }

    @Override
    public String getTitle() {
        return "输入注册手机号";
    }

    public interface InputAccountEventListener {
        void onShowSendCode(boolean bRes, String msg);
    }

    @Override
    public String getViewName() {
        return "InputAccountFragment";
    }
}
