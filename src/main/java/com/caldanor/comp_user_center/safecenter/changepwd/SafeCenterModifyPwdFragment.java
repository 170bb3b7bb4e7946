/*
 * Shows the change-by-old-password page: three password fields typed through a SafeKeyboard, each
 * with a toggle that shows or masks its text. The commit button runs local checks, and only if
 * every check passes does it ask the presenter, set by the activity, to change the password. The
 * activity later hands the result to onGetModifyPwd. The host activity is cast to
 * IModifyPwdListener on attach and is told when the change succeeds or when the user chooses the
 * SMS route. Back presses first go to canBack, so an open keyboard can be closed before the page
 * leaves.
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

public class SafeCenterModifyPwdFragment extends BaseFragment implements LoginMainEventListener.ModifyPwdListener, FragmentGoBack {
    private static final String TAG = "SafeCenterModifyPwdFrag";

    private EditText mEtOldPwd, mEtNewPwd1, mEtNewPwd2;
    private ToggleButton mTbOld, mTbNew1, mTbNew2;
    private TextView mTvCommit;
    private SafeCenterLoginContract.Presenter presenter;
    private IModifyPwdListener listener;

    private boolean oldLength = false, newLength1 = false, newLength2 = false;

    /**
     * Shared by the commit button and the other-way link; it chooses the action by view id.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_change_pwd) {
                listener.onOtherWayClicked();
            } else if (id == R.id.tv_commit) {
                doVerify();
            }
        }
    };

    private SafeKeyboard safeKeyboard;

    @Override
    public boolean canBack() {
        // When stillNeedOptManually(false) reports true, this press only hides the keyboard and
        // returns false. The activity then neither pops the page nor closes, and a later press can
        // go through.
        if (safeKeyboard.stillNeedOptManually(false))
        {
            safeKeyboard.hideKeyboard();
            return false;
        }
        return true;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getViewName() {
        return null;
    }

    /**
     * SafeCenterLoginActivity implements this: onModifyFinished runs its back logic, and
     * onOtherWayClicked pushes the SMS page.
     */
    public interface IModifyPwdListener {
        void onModifyFinished();

        void onOtherWayClicked();
    }

    public SafeCenterModifyPwdFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement IModifyPwdListener.
        listener = (IModifyPwdListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_fragment_safe_center_modify, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mEtOldPwd = (EditText) view.findViewById(R.id.et_oldpwd);
        mEtOldPwd.addTextChangedListener(new EditChangedListener(mEtOldPwd));
        mEtNewPwd1 = (EditText) view.findViewById(R.id.et_newpwd_1);
        mEtNewPwd1.addTextChangedListener(new EditChangedListener(mEtNewPwd1));
        mEtNewPwd2 = (EditText) view.findViewById(R.id.et_newpwd_2);
        mEtNewPwd2.addTextChangedListener(new EditChangedListener(mEtNewPwd2));
        mTvCommit = (TextView) view.findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(noDoubleClickListener);
        view.findViewById(R.id.tv_change_pwd).setOnClickListener(noDoubleClickListener);
        mTbOld = (ToggleButton) view.findViewById(R.id.bt_show_pwd_old);
        mTbNew1 = (ToggleButton) view.findViewById(R.id.bt_show_pwd_new_1);
        mTbNew2 = (ToggleButton) view.findViewById(R.id.bt_show_pwd_new_2);
        // Checked shows the text plainly and unchecked masks it again; the other two toggles do
        // the same for their own fields.
        mTbOld.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        mTbNew1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtNewPwd1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtNewPwd1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        mTbNew2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtNewPwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtNewPwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // Each field registered below is typed through this keyboard, which must be released in
        // onDestroyView.
        safeKeyboard = new SafeKeyboard(getActivity(), (LinearLayout) view.findViewById(R.id.keyboardPlace), R.layout.layout_keyboard_containor, R.id.safeKeyboardLetter, view, view.findViewById(R.id.scroll_layout));
        //不弹出键盘预览
        safeKeyboard.setForbidPreview(true);
        safeKeyboard.putEditText(mEtOldPwd);
        safeKeyboard.putEditText(mEtNewPwd1);
        safeKeyboard.putEditText(mEtNewPwd2);

        // The button starts enabled, and the field checks run only when it is tapped.
        mTvCommit.setClickable(true);
        mTvCommit.setBackgroundResource(R.drawable.background_selector_setting_btn);
    }

    private void doVerify() {
        // Values are trimmed, so leading and trailing spaces are dropped for both the checks and
        // the request. The checks run in order and stop at the first failure, showing a single
        // toast.
        String newPwd2 = mEtNewPwd2.getText().toString().trim();
        String newPwd1 = mEtNewPwd1.getText().toString().trim();
        String oldPwd = mEtOldPwd.getText().toString().trim();
        //原密码不能为空;
        if (TextUtils.isEmpty(oldPwd)) {
            UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error1));
            return;
        }
        //原密码不允许有中文
        if (StringUtil.isContainChinese(oldPwd)) {
            UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error3));
            return;
        }
        //新密码不能为空;
        if (TextUtils.isEmpty(newPwd1)) {
            UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error4));
            return;
        }

        //密码强度校验 8-18位 须含大小写字母 仅字母、数字 不含连续数字
        if (!isWeakPassword(newPwd1)) {
            UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_login_error52));
            return;
        }
        //新密码不允许有中文
        if (StringUtil.isContainChinese(newPwd1)) {
            UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error6));
            return;
        }

        //密码与原密码相同
        if (oldPwd.equals(newPwd1)) {
            UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error8));
            return;
        }
        //两次输入密码不同
        if (!TextUtils.equals(newPwd1, newPwd2)) {
            UIToolKit.getInstance().showToastShort(getActivity(), ResourcesUtil.getString(getActivity(), R.string.user_center_modify_error9));
            return;
        }
        //请求修改登录密码接口
        presenter.doModifyPwd(oldPwd, newPwd1);
    }

    /**
     * 检验密码强弱，符合强度要求时返回 true
     */
    public boolean isWeakPassword(String password) {
        // Null or empty fails at once. Examples: "Abcdefgh" passes; "abcdefgh" fails for lack of
        // an uppercase letter; "Abcdef12" fails on the pair 12; "Abcdef90" also fails because 90
        // is listed; "Abcdef21" passes, since descending pairs are allowed.
        if (null == password || password.isEmpty())
            return false;
        // The negative lookahead rejects any listed ascending digit pair anywhere in the string.
        // The two positive lookaheads require a lowercase and an uppercase letter, and the body
        // allows only ASCII letters and digits, 8 to 18 of them.
        String veryWeakRegex = "^(?!.*(?:01|12|23|34|45|56|67|78|89|90))(?=.*[a-z])(?=.*[A-Z])[a-zA-Z0-9]{8,18}$";
        return password.matches(veryWeakRegex);
    }

    class EditChangedListener implements TextWatcher {
        private CharSequence temp;// 监听前的文本
        private EditText et;

        public EditChangedListener(EditText et) {
            super();
            this.et = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            et.getId();
        }
    }

    @Override
    public void onGetModifyPwd(boolean isSuccess, String msg) {
        // The message is shown whether or not the change worked. On success the activity runs its
        // back logic, which pops this page or closes the screen.
        UIToolKit.getInstance().showToastShort(getActivity(), msg);
        if (isSuccess)
            listener.onModifyFinished();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard is released together with the view, and the field is cleared so a second
        // call skips the release.
        if (null != safeKeyboard) {
            safeKeyboard.release();
            safeKeyboard = null;
        }
    }

    private void showBtCommint() {
        if (!oldLength || !newLength1 || !newLength2) {
            mTvCommit.setClickable(false);
            mTvCommit.setBackgroundResource(R.drawable.user_center_background_item_btn_no_press);
        }
    }

    /**
     * Needed before commit is tapped, because doVerify calls the presenter; the activity sets it
     * right after creating the fragment and before committing it.
     */
    public void setPresenter(SafeCenterLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
