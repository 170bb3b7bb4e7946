/*
 * First step of changing the bound phone number: the user types their current password on a secure
 * keyboard. The commit button becomes active only once the field holds at least six characters. On
 * commit, the trimmed password is checked again and passed to the presenter's verifyPwd. The
 * presenter answers through onGetPwdCallback, which on success tells the host activity to advance.
 * The host activity must implement IChangePhoneListener, and setPresent must be called before the
 * user can commit.
 */
package com.caldanor.comp_user_center.safecenter.changephone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.activity.FindPasswordActivity;
import com.caldanor.comp_user_center.safecenter.ChangeMainEventListener;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.wallet.contract.AccountContent;
import com.caldanor.icity.safekeyboard.FragmentGoBack;
import com.caldanor.icity.safekeyboard.SafeKeyboard;

/**
 * @Description : 更换绑定手机第一步的fragment
 */
public class ChangePhoneFragment extends BaseFragment implements ChangeMainEventListener.ChangeListener, FragmentGoBack {
    private EditText mPwdEt;
    private ToggleButton mTbShowPwd;
    private boolean isHidden = true;
    /**
     * True while the password field holds six or more characters; showBtCommint reads it to enable
     * the commit button.
     */
    private boolean isPwdCorrect = false;
    private IChangePhoneListener iChangePhoneListener;
    private TextView mCommitTv;
    private AccountContent.Presenter mPresenter;
    /**
     * The trimmed password from the latest commit, later handed to verifyPwd.
     */
    private String strPwd;
    private static final String TAG = "ChangePhoneFragment";
    private SafeKeyboard safeKeyboard;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement IChangePhoneListener.
        iChangePhoneListener = (IChangePhoneListener) activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_fragment_change_phone, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mPwdEt = view.findViewById(R.id.et_pwd);
        // 添加TextChange监听器
        mPwdEt.addTextChangedListener(new EditChangedListener(mPwdEt));
        mCommitTv = view.findViewById(R.id.et_commit);
        mCommitTv.setOnClickListener(listener);
        mTbShowPwd = view.findViewById(R.id.tb_showpwd);
        mTbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When the toggle is checked the password shows as plain text; when unchecked it
                // is masked.
                if (b) {
                    //显示明文密码
                    mPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //参数为替换掉文本信息的密码
                    mPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Flips on every toggle change, whatever the checked state.
                isHidden = !isHidden;
                mPwdEt.postInvalidate();

                //切换后将EditText光标置于末尾
                CharSequence charSequence = mPwdEt.getText();
                // After the transformation changes, the cursor is moved to the end of the text.
                // For example, with "abc123" it goes to position 6. The cast holds because an
                // EditText's text is Editable, which is Spannable.
                if (charSequence != null) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
            }
        });
        view.findViewById(R.id.tv_1).setOnClickListener(listener);
        view.findViewById(R.id.tv_2).setOnClickListener(listener);
        // Runs once at setup with isPwdCorrect false, so the button starts disabled before any
        // typing.
        showBtCommint();
        safeKeyboard = new SafeKeyboard(getActivity(), (LinearLayout) view.findViewById(R.id.keyboardPlace)
                , R.layout.layout_keyboard_containor, R.id.safeKeyboardLetter, view, view.findViewById(R.id.scroll_layout));
        safeKeyboard.setForbidPreview(true);
        // Only the password field is registered with the secure keyboard.
        safeKeyboard.putEditText(mPwdEt);
    }

    private class EditChangedListener implements TextWatcher {
        /**
         * Set in onTextChanged and read in afterTextChanged.
         */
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
            // Counts untrimmed text. " 12345 " (7 chars) enables the button, but getVerify trims
            // it to 5 and shows the too-short error. "12345" (5 chars) keeps the button disabled.
            if (et.getId() == R.id.et_pwd) {
                if (temp.length() < 6) {
                    isPwdCorrect = false;
                } else {
                    isPwdCorrect = true;
                }
                showBtCommint();
            }
        }
    }

    private NoDoubleClickListener listener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // One listener serves the commit button and both text links; the view id picks the
            // action.
            int id = v.getId();
            if (id == R.id.et_commit) {
                getVerify();
            } else if (id == R.id.tv_1) {
                gotoFeedback();
            } else if (id == R.id.tv_2) {
                gotoForget();
            }
        }
    };

    private void gotoForget() {
        Intent intent = new Intent(getActivity(), FindPasswordActivity.class);
        // The stored user's phone number goes to the password-recovery screen as the "ACCOUNT"
        // extra.
        intent.putExtra("ACCOUNT", SpHelper.getInstance().getUserInfoBean().getPhoneNum());
        startActivity(intent);
    }

    private void gotoFeedback() {
    }

    private void getVerify() {
        strPwd = mPwdEt.getText().toString().trim();
        // Empty input is checked before short input, so a blank field shows the empty-password
        // message and not the length message.
        if (TextUtils.isEmpty(strPwd)) {
            UIToolKit.getInstance().showToastShort(getActivity(), getResources().getString(R.string.user_center_login_error41));
        } else if (strPwd.length() < 6) {
            UIToolKit.getInstance().showToastShort(getActivity(), getResources().getString(R.string.user_center_login_error51));
        } else {
            gotoLogin();
        }
    }

    @Override
    public boolean canBack() {
        // When the keyboard still needs handling, it is hidden and false is returned so this back
        // press only closes it.
        if (safeKeyboard.stillNeedOptManually(false)) {
            safeKeyboard.hideKeyboard();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset make a repeated onDestroyView harmless.
        if (safeKeyboard != null) {
            safeKeyboard.release();
            safeKeyboard = null;
        }
    }

    private void gotoLogin() {
        mPresenter.verifyPwd(strPwd);
    }

    @Override
    public void onGetPwdCallback(boolean isSuccess, String msg) {
        // Only success advances the flow; on failure the presenter's message is shown and the user
        // stays on this step.
        if (isSuccess) {
            iChangePhoneListener.onGetPwdCallback();
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
        }
    }

    public interface IChangePhoneListener {
        void onGetPwdCallback();
    }
    /**
     * Must run before a commit, because gotoLogin calls verifyPwd on this presenter.
     */
    public void setPresent(AccountContent.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    private void showBtCommint() {
        // Clickability and background change together so the button's look matches whether it
        // responds.
        if (isPwdCorrect) {
            mCommitTv.setClickable(true);
            mCommitTv.setBackgroundResource(R.drawable.user_center_background_selector_setting_btn_new);
        } else {
            mCommitTv.setClickable(false);
            mCommitTv.setBackgroundResource(R.drawable.user_center_background_item_btn_no_press);
        }
    }

    @Override
    public String getTitle() {
        return "更改手机号第一步";
    }

    @Override
    public String getViewName() {
        return TAG;
    }
}
