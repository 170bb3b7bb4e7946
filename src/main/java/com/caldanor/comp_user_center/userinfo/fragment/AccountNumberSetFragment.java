/*
 * Lets the user enter a city account, checks it locally, asks for confirmation in a dialog and
 * then hands it to the presenter. Local check failures and server rejection messages share one
 * message list, which the fragment owns and passes to the adapter on every change. When the save
 * succeeds, onAccountCallback reports the account to the host activity. setPresenter must be
 * called before the user confirms, and the host activity must implement AccountSetSuccessCallback.
 */
package com.caldanor.comp_user_center.userinfo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.userinfo.AccountSetListener;
import com.caldanor.comp_user_center.userinfo.adapter.AccountNumberPromptAdapter;
import com.caldanor.comp_user_center.userinfo.contract.AccountNumberContract;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.HintTitleDialog;

import java.util.ArrayList;
import java.util.Objects;

public class AccountNumberSetFragment extends BaseFragment implements View.OnClickListener, AccountSetListener.AccountSetCallback {
    private EditText mEtAccount;
    private AccountNumberContract.AccountNumberPresenter accountNumberPresenter;
    /**
     * Messages currently shown. After the first setErrorMessageList call, the adapter holds this
     * same list object.
     */
    private ArrayList<String> errorMessageList;
    private AccountNumberPromptAdapter accountNumberPromptAdapter;
    /**
     * Value read at the last submit. It is what onAccountCallback passes to the host on success.
     */
    private String cityAccount;
    private AccountSetSuccessCallback callback;

    public void setPresenter(AccountNumberContract.AccountNumberPresenter accountNumberPresenter) {
        this.accountNumberPresenter = accountNumberPresenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // AccountSetSuccessCallback.
        callback = (AccountSetSuccessCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_center_layout_fragment_account_num_set, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View view) {
        mEtAccount = view.findViewById(R.id.edit_text_account);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_error_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        accountNumberPromptAdapter = new AccountNumberPromptAdapter(getActivity(), new ArrayList<>());
        recyclerView.setAdapter(accountNumberPromptAdapter);
        view.findViewById(R.id.text_view_submit).setOnClickListener(this);
        // Created here, so onClick relies on initViews having run. The adapter starts with its own
        // separate empty list.
        errorMessageList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_view_submit) {
            errorMessageList.clear();
            cityAccount = mEtAccount.getText().toString();
            boolean isAccountValid = true;
            // Length must be 6 to 10 characters: "abc12" (5) or "abcdefghijk" (11) adds the length
            // message, while "abc123" passes.
            if (cityAccount.length() < 6 || cityAccount.length() > 10) {
                errorMessageList.add("城市号长度应在6-10个字符之间");
                isAccountValid = false;
            } else {
                errorMessageList.remove("城市号长度应在6-10个字符之间");
            }
            // A failed StringUtil.checkCityAccount check adds both the letter rule and the
            // letters-and-digits rule, so one bad input can show three messages along with the
            // length message.
            if (!StringUtil.checkCityAccount(cityAccount)) {
                errorMessageList.add("城市号必须包含英文字母");
                errorMessageList.add("城市号仅能使用英文和数字");
                isAccountValid = false;
            } else {
                errorMessageList.remove("城市号必须包含英文字母");
                errorMessageList.remove("城市号仅能使用英文和数字");
            }
            // Both branches refresh the list, but only a valid account opens the confirmation
            // dialog. Nothing reaches the presenter until the user confirms.
            if (isAccountValid) {
                accountNumberPromptAdapter.setErrorMessageList(errorMessageList);
                showVerifyDialog();
            } else {
                accountNumberPromptAdapter.setErrorMessageList(errorMessageList);
            }
        }
    }

    private void showVerifyDialog() {
        new HintTitleDialog.HintTitleDialogBuilder(getActivity())
                .title(R.string.user_center_account_num_statement13)
                .content(Objects.requireNonNull(getContext()).getString(R.string.user_center_account_num_statement14, cityAccount))
                .button1(R.string.user_center_account_num_statement15, new HintTitleDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(HintTitleDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .button2(R.string.sure, new HintTitleDialog.OnBtnClickListener() {
                    @Override
                    public void onClick(HintTitleDialog dialog) {
                        // Only the confirm button saves; the other button just closes the dialog.
                        setCityAccount();
                        dialog.dismiss();
                    }
                })
                .isBlack(true)
                .build()
                .show(getChildFragmentManager(), "HintTitleDialog");
    }

    private void setCityAccount() {
        // Clears old messages before the request, so a later server error appears on its own.
        errorMessageList.clear();
        accountNumberPromptAdapter.setErrorMessageList(errorMessageList);
        // Sends the field's current text, read again at this point.
        accountNumberPresenter.setCityAccount(mEtAccount.getText().toString());
    }

    @Override
    public void onAccountCallback(boolean result, String msg) {
        if (result) {
            callback.onSetSuccess(cityAccount);
        } else {
            // An empty server message gets a generic toast instead of a row. A non-empty one is
            // appended to the list that was cleared in setCityAccount.
            if (TextUtils.isEmpty(msg)) {
                UIToolKit.getInstance().showToastShort(getActivity(), "服务出错了");
            } else {
                errorMessageList.add(msg);
                accountNumberPromptAdapter.setErrorMessageList(errorMessageList);
            }
        }
    }

    public interface AccountSetSuccessCallback {
        void onSetSuccess(String cityAccount);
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
