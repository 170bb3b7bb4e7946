/*
 * Takes the new password for a phone-based reset and submits it through the FindPasswordContract
 * presenter. There are two factories: the longer one also stores the old phone, face key and
 * isNewPhone flag, and onCreate reads the old phone and face key only when that flag is set.
 * initView wires the password field to a SafeKeyboard. canBack lets that keyboard use up a back
 * press while it needs handling, and onDestroyView releases it. setPresenter must be called before
 * the commit button is tapped, because onClick uses the presenter without a null check.
 */
package com.caldanor.comp_user_center.forgetpassword.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.forgetpassword.contract.FindPasswordContract;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.safekeyboard.FragmentGoBack;
import com.caldanor.icity.safekeyboard.SafeKeyboard;

/**
 * 根据手机号找回密码
 * 输入新密码
 */
public class InputNewPasswordFragment extends BaseFragment implements View.OnClickListener, FragmentGoBack {

    /**
     * Argument keys written by both factories and read in onCreate; they must match on both sides.
     */
    private static final String KEY_PHONE = "PHONE";
    private static final String KEY_CODE = "code";
    private static final String KEY_FACE = "faceKey";
    private static final String KEY_OLD_PHONE = "oldPhone";
    private static final String KEY_IS_NEW = "isNewPhone";

    private EditText newPassword;
    private TextView showPassword;
    private String phoneNum;
    private String code;
    private String mFaceKey;
    private String mOldPhone;
    private boolean mIsNewPhone;
    private FindPasswordContract.Presenter presenter;
    private SafeKeyboard safeKeyboard;

    /**
     * Null or empty faceKey is stored as an empty string, as in the account fragment, so the face
     * key the presenter receives is never null on this path.
     */
    public static InputNewPasswordFragment getInstance(String phoneNum, String code, String oldPhone, String faceKey, boolean isNewPhone) {
        InputNewPasswordFragment inputNewPasswordFragment = new InputNewPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phoneNum);
        bundle.putString(KEY_OLD_PHONE, oldPhone);
        if(!TextUtils.isEmpty(faceKey)){
            bundle.putString(KEY_FACE, faceKey);
        }else {
            bundle.putString(KEY_FACE, "");
        }
        bundle.putBoolean(KEY_IS_NEW, isNewPhone);
        bundle.putString(KEY_CODE, code);
        inputNewPasswordFragment.setArguments(bundle);
        return inputNewPasswordFragment;
    }

    /**
     * KEY_IS_NEW is left unset here, so onCreate reads false and onClick uses the three-argument
     * resetPassword.
     */
    public static InputNewPasswordFragment getInstance(String phoneNum, String code) {
        InputNewPasswordFragment inputNewPasswordFragment = new InputNewPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE, phoneNum);
        bundle.putString(KEY_CODE, code);
        inputNewPasswordFragment.setArguments(bundle);
        return inputNewPasswordFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment has to be created through one
        // of the getInstance factories.
        phoneNum = getArguments().getString(KEY_PHONE);
        code = getArguments().getString(KEY_CODE);
        mIsNewPhone = getArguments().getBoolean(KEY_IS_NEW, false);
        // Without the flag, mOldPhone and mFaceKey stay null; they are read only on the isNewPhone
        // branch of onClick.
        if(mIsNewPhone){
            mOldPhone = getArguments().getString(KEY_OLD_PHONE);
            mFaceKey = getArguments().getString(KEY_FACE, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_find_password_input_new_password, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        newPassword = view.findViewById(R.id.et_pwd);
        newPassword.setHint(R.string.user_center_et_hint_4);
        TextView tvCommit = view.findViewById(R.id.tv_commit);
        showPassword = view.findViewById(R.id.et_showpwd);
        showPassword.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        safeKeyboard = new SafeKeyboard(getActivity(), (LinearLayout) view.findViewById(R.id.keyboardPlace), R.layout.layout_keyboard_containor, R.id.safeKeyboardLetter, view, view.findViewById(R.id.scroll_layout));
        // The keyboard is given the password field only after preview is turned off, so its
        // settings are in place before the field is attached.
        safeKeyboard.setForbidPreview(true);
        safeKeyboard.putEditText(newPassword);
        hideInputMethod();
    }

    /**
     * Must be called before the commit button is tapped; a tap with no presenter set throws
     * NullPointerException.
     */
    public void setPresenter(FindPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_commit) {
            // Validation runs on the raw text and the trimmed text is sent. isAccessSafePwd allows
            // letters and digits only, so the two are the same.
            if (StringUtil.isAccessSafePwd(newPassword.getText().toString())) {
                // The flag read in onCreate picks the presenter overload; the longer call also
                // passes the old phone and face key.
                if(mIsNewPhone){
                    presenter.resetPassword(phoneNum, newPassword.getText().toString().trim(), code, mOldPhone, mFaceKey);
                }else {
                    presenter.resetPassword(phoneNum, newPassword.getText().toString().trim(), code);
                }
            } else {
                IcityToast.getInstance().showToastShort(getActivity(), getString(R.string.user_center_login_error52));
            }
        } else if (id == R.id.et_showpwd) {
            // The button's selected state records whether the password is visible. It starts
            // unselected, so the first tap shows the text and relabels the button for hiding, and
            // the next tap masks it again.
            if (v.isSelected()) {
                // 隐藏密码
                newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPassword.setText(getResources().getString(R.string.user_center_tv_show_code));
            } else {
                // 显示密码
                newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPassword.setText(getResources().getString(R.string.user_center_tv_hide_code));
            }
            // Moves the cursor back to the end of the text after the transformation change, so
            // typing continues after the last character.
            CharSequence text = newPassword.getText();
            if (text != null) {
                Selection.setSelection((Spannable) text, text.length());
            }
            // The state is flipped only after the visual change, so the check above always reads
            // the state from before this tap.
            v.setSelected(!v.isSelected());
        }
    }

    @Override
    public String getTitle() {
        return "输入新密码";
    }

    @Override
    public String getViewName() {
        return "InputNewPasswordFragment";
    }

    /**
     * 用于Fragment相应物理返回键
     * 键盘弹出，只隐藏键盘
     */
    @Override
    public boolean canBack() {
        // False keeps the fragment on screen for this back press and only hides the keyboard; true
        // lets the back action go ahead.
        if (safeKeyboard.stillNeedOptManually(false)) {
            safeKeyboard.hideKeyboard();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard was built on this fragment's view in initView, so it is released with that
        // view; nulling it lets a recreated view build a fresh one.
        if (safeKeyboard != null){
            safeKeyboard.release();
            safeKeyboard = null;
        }
    }
}
