/*
 * Second password-change step: takes the new password, checks it locally, and sends it with the
 * SMS code from the previous step through presenter.modifyPwdByMsg. The code arrives in the
 * fragment arguments under "strCode", and the presenter must be set through setPresenter before
 * commit is clicked. The presenter's reply comes to onGetMsgModifyPwd, which shows its message
 * and, on success, tells the host activity. Password entry goes through a SafeKeyboard created
 * with the view and released in onDestroyView; canBack lets a back press close that keyboard
 * first.
 */
package com.caldanor.comp_user_center.safecenter.changepwd;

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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.NoDoubleClickListener;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.safekeyboard.FragmentGoBack;
import com.caldanor.icity.safekeyboard.SafeKeyboard;

public class SafeCenterMsgModifyNextFragment extends BaseFragment implements LoginMainEventListener.MsgModifyPwdNextListener, FragmentGoBack {

    private static final String TAG = "SafeCenterMsgModifyNext";
    private EditText mEtPwd;
    private TextView mTvCommit;
    private ToggleButton mTbShowPwd;
    private String strCode;
    private SafeCenterLoginContract.Presenter presenter;
    private IMsgModifyNextListener listener;
    private SafeKeyboard safeKeyboard;
    /**
     * True while the password field holds six or more characters; it controls only whether commit
     * is clickable.
     */
    private boolean newLength = false;

    public interface IMsgModifyNextListener {
        void onMsgModifyNextFinished();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IMsgModifyNextListener; any other activity fails this
        // cast at attach time.
        listener = (IMsgModifyNextListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before creation and carry the code under "strCode",
        // which is later sent with the new password.
        strCode = getArguments().getString("strCode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_fragment_safe_center_msg_next, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mEtPwd = (EditText) view.findViewById(R.id.et_pwd);
        mEtPwd.addTextChangedListener(new EditChangedListener(mEtPwd));
        mTvCommit = (TextView) view.findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(noDoubleClickListener);
        mTbShowPwd = (ToggleButton) view.findViewById(R.id.bt_showpwd);
        mTbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, unchecked masks it again.
                if (isChecked) {
                    mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // 安全键盘设置
        safeKeyboard = new SafeKeyboard(getActivity(), (LinearLayout) view.findViewById(R.id.keyboardPlace),
                R.layout.layout_keyboard_containor, R.id.safeKeyboardLetter, view, view.findViewById(R.id.scroll_layout));
        //禁止预览
        safeKeyboard.setForbidPreview(true);
        // Registers the password field so the SafeKeyboard serves it.
        safeKeyboard.putEditText(mEtPwd);
    }

    @Override
    public boolean canBack() {
        // If the keyboard still needs handling, the first back press only hides it and returns
        // false to stop navigation; a later press returns true.
        if (safeKeyboard.stillNeedOptManually(false)) {
            safeKeyboard.hideKeyboard();
            return false;
        }
        return true;
    }

    @Override
    public String getTitle() {
        return "修改密码第二步";
    }

    @Override
    public String getViewName() {
        return "SafeCenterMsgModifyNextFragment";
    }

    /**
     * Checks run in order: empty, then StringUtil.isAccessSafePwd, then no Chinese characters; the
     * first failure shows its toast and nothing is sent.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            if (v.getId() == R.id.tv_commit) {
                String pwd = mEtPwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error4));
                } else if (!StringUtil.isAccessSafePwd(pwd)) {
                    UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_login_error52));
                } else if (StringUtil.isContainChinese(pwd)) {
                    UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error6));
                } else {
                    // Uses the presenter from setPresenter; the server's answer comes back through
                    // onGetMsgModifyPwd.
                    presenter.modifyPwdByMsg(strCode, pwd);
                }
            }
        }
    };

    @Override
    public void onGetMsgModifyPwd(boolean isSuccess, String resultMsg) {
        // The server message is shown on success and on failure, but the host is told only on
        // success.
        UIToolKit.getInstance().showToastShort(getActivity(), resultMsg);
        if (isSuccess) {
            listener.onMsgModifyNextFinished();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and the reset mean the keyboard is released once per view, and a fresh
        // one is built in initViews when the view is recreated.
        if (safeKeyboard != null) {
            safeKeyboard.release();
            safeKeyboard = null;
        }
    }

    class EditChangedListener implements TextWatcher {
        /**
         * temp keeps the text captured in beforeTextChanged so afterTextChanged can measure its
         * length.
         */
        private CharSequence temp;
        private EditText et;

        EditChangedListener(EditText view) {
            this.et = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The id check keeps this watcher's effect tied to the password field.
            if (et.getId() == R.id.et_pwd) {
                // Only a lower bound applies here: "abcde" disables commit, "abcdef" enables it,
                // and longer input stays enabled.
                newLength = temp.length() >= 6 ? true : false;
                showBtCommint();
            }
        }
    }

    /**
     * Sets clickability and background together so the button's look matches whether a click is
     * accepted.
     */
    private void showBtCommint() {
        if (newLength) {
            mTvCommit.setClickable(true);
            mTvCommit.setBackgroundResource(R.drawable.background_selector_setting_btn);
        } else {
            mTvCommit.setClickable(false);
            mTvCommit.setBackgroundResource(R.drawable.user_center_background_item_btn_no_press);
        }
    }

    /**
     * Must be called before the user commits, because the commit click calls the presenter
     * directly.
     */
    public void setPresenter(SafeCenterLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
