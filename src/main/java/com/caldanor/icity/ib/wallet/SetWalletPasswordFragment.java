/*
 * Collects a new wallet password twice through a custom on-screen keyboard, checks it locally and
 * hands it to an AccountContent.Presenter. Two TextWatchers set or clear bits in inputStatus as
 * each field fills or empties, and the submit click only proceeds when both bits are set. It then
 * checks length, equality and digit pattern in that order, showing a toast and stopping at the
 * first failure. The type read from the fragment arguments goes to the presenter with the
 * password, and onResetWalletPassword shows the outcome.
 */
package com.caldanor.icity.ib.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.VerifyUtil;
import com.caldanor.icity.base.view.HintDialog;
import com.caldanor.icity.ib.R;
import com.caldanor.icity.ib.safekeyboard.SafeEditText;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardAdapter;
import com.caldanor.icity.ib.safekeyboard.SafeKeyBoardView;
import com.caldanor.icity.ib.wallet.contract.AccountContent;

public class SetWalletPasswordFragment extends BaseFragment implements View.OnClickListener{

    private SafeEditText walletNewPassword, walletAgainPassword;
    // Bit flags: 0x04 = new password filled, 0x08 = repeated password filled; 0x0F means both are filled
    private byte inputStatus = 0x00;
    private SafeKeyBoardView safeKeyBoardView;
    private AccountContent.Presenter presenter;
    private static final String TAG = "SetWalletPasswordFragme";
    /**
     * Stores type in the arguments bundle so that onCreate can read it back into mType, including
     * after the fragment is recreated.
     */
    public static Fragment getInstance(int type){
        Fragment fragment = new SetWalletPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    /**
     * Stays 0 when no arguments were supplied; it is passed unchanged to setWalletPsdV1.
     */
    int mType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            mType = bundle.getInt("type");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_set_wallet_password,container,false);
        initView(view);
        return view;
    }

    /**
     * Must be called before the submit button is tapped, because onClick dereferences presenter
     * without a null check.
     */
    public void setPresenter(AccountContent.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initView(View rootView) {
        ((TextView) rootView.findViewById(R.id.tv_set_password)).setOnClickListener(this);
        // The same keyboard view is shared by both password fields and by the key listener below.
        safeKeyBoardView = SafeKeyBoardView.attach(getFrgmActivity());
        walletNewPassword = rootView.findViewById(R.id.edit_wallet_new_password);
        walletAgainPassword = rootView.findViewById(R.id.edit_again_wallet_new_password);
        walletNewPassword.attach(safeKeyBoardView);
        walletAgainPassword.attach(safeKeyBoardView);
        walletNewPassword.addTextChangedListener(new SetPasswordChange(walletNewPassword, (byte) 0x04));
        walletAgainPassword.addTextChangedListener(new SetPasswordChange(walletAgainPassword, (byte) 0x08));
        safeKeyBoardView.setItemClickListener(new SafeKeyBoardAdapter.OnClickListener() {
            @Override
            public void click(String key) {
                // Keys go to whichever view has focus, so input only lands in a SafeEditText;
                // other focused views ignore keys.
                View view = getFrgmActivity().getCurrentFocus();
                if (view instanceof SafeEditText) {
                    // Delete key: removes the character just before the cursor, and does nothing
                    // when the cursor is at position 0 or the field is empty.
                    if (TextUtils.equals("删除", key)) {
                        SafeEditText edittext = (SafeEditText) view;
                        if (edittext.getText().length() > 0 && edittext.getSelectionStart() > 0) {
                            edittext.getText().delete(edittext.getSelectionStart() - 1, edittext.getSelectionStart());
                        }
                    } else {
                        SafeEditText edittext = (SafeEditText) view;
                        // Any other key label is inserted at the cursor.
                        edittext.getText().insert(edittext.getSelectionStart(), key);
                    }
                }
            }
        });
        // Presets the two low bits so the 0x0F check depends only on the 0x04 and 0x08 watcher
        // bits, e.g. 0x03 | 0x04 | 0x08 = 0x0F.
        inputStatus = 0x03;

        walletNewPassword.setHint("请输入新密码");
        walletAgainPassword.setHint("请再次输入新密码");
    }

    @Override
    public void onClick(View view) {
        if(view.getId()== R.id.tv_set_password){
            // Fails if either field is empty, e.g. 0x07 means only the first field has text.
            if(inputStatus != 0x0F) {
                UIToolKit.getInstance().showToastShort(getActivity(), "以上信息不能为空");
                return;
            }
            String walletNewPasswordValue = walletNewPassword.getText().toString();
            String walletAgainPasswordValue = walletAgainPassword.getText().toString();
            if (walletNewPasswordValue.length() < 6
                    || walletAgainPasswordValue.length() < 6) {
                UIToolKit.getInstance().showToastShort(getActivity(), "密码长度必须为6位数字");
                return;
            }
            if (!walletNewPasswordValue.equals(walletAgainPasswordValue)) {
                UIToolKit.getInstance().showToastShort(
                        getActivity(), "两次输入的密码不同，请重新输入");
                return;
            }
            // Runs only after both entries have at least six characters and match, so only one
            // value is checked.
            if(!VerifyUtil.verifyPaySecretPattern(walletNewPasswordValue)){
                UIToolKit.getInstance().showToastShort(
                        getActivity(), "密码不能为连续或重复数字，请重新输入");
                return;
            }
            presenter.setWalletPsdV1(walletNewPasswordValue,mType);
            return;
        }
        // Any other clicked view toggles visibility and must carry the target EditText as its tag;
        // selected means text is shown, so a click masks it and clears the selection, and the next
        // click reveals it again.
        EditText et_password = (EditText) view.getTag();
        if (view.isSelected()) {
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        view.setSelected(!view.isSelected());

    }
    /**
     * On success, shows a dialog whose OK button finishes the hosting activity; it is skipped if
     * the fragment has no fragment manager. On failure the server message is shown as a toast.
     */
    public void onResetWalletPassword(boolean success, String message){
        if (success) {
            HintDialog phoneBindDialog = new HintDialog.HintDialogBuilder()
                    .content("钱包密码修改成功")
                    .buttonOK("确定", (HintDialog hintDialog) -> {
                        LogProxy.i(TAG, "onClick: ");
                        getActivity().finish();
                        hintDialog.dismiss();
                    }).build();
            if (getFragmentManager() != null) {
                phoneBindDialog.show(getFragmentManager(), null);
            }

        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), message);
        }
    }
    @Override
    public String getTitle() {
        return "设置钱包密码";
    }

    @Override
    public String getViewName() {
        return "SetWalletPasswordFragment";
    }

    /**
     * Keeps one bit of inputStatus in step with whether its field has text.
     */
    private class SetPasswordChange implements TextWatcher {
        private byte status;
        public SetPasswordChange(EditText password, byte status) {
            this.status = status;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                // Clears only this watcher's bit, e.g. 0x0F & ~0x04 = 0x0B when the first field is
                // emptied.
                inputStatus &= (~status);
            } else {
                // Setting an already-set bit leaves inputStatus unchanged, so repeated edits are
                // harmless.
                inputStatus |= (status);
            }
        }
    }
}
