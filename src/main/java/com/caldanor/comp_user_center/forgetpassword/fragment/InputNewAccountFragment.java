/*
 * Collects a replacement account name during password recovery and hands it to the host activity,
 * together with the old account and face key passed in as arguments. getInstance packs the old
 * account and face key into the fragment arguments, and onCreate reads them back. onAttach takes
 * the activity as the listener when it implements InputNewAccountEventListener. A tap on the
 * commit button sends all three values through onNewAccount, and an empty entry shows a toast
 * instead.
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

import com.caldanor.comp_user_center.R;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.UIToolKit;

/**
 * 输入新账号页面
 */
public class InputNewAccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys shared by getInstance and onCreate; renaming one without the other makes
     * onCreate read null or the default.
     */
    private static final String OLD_ACCOUNT = "account";
    private static final String FACE_KEY = "faceKey";
    private EditText accountEdit;
    private InputNewAccountEventListener listener;
    private String mOldAccount;
    private String mFaceKey;

    public interface InputNewAccountEventListener {
        void onNewAccount(String oldAccount, String newAccount, String faceKey);
    }

    /**
     * A null or empty faceKey is stored as an empty string, so the listener never gets null for
     * it; oldAccount is stored exactly as given and may be null.
     */
    public static InputNewAccountFragment getInstance(String oldAccount, String faceKey) {
        InputNewAccountFragment fragment = new InputNewAccountFragment();
        Bundle args = new Bundle();
        args.putString(OLD_ACCOUNT, oldAccount);
        if(!TextUtils.isEmpty(faceKey)){
            args.putString(FACE_KEY, faceKey);
        }else {
            args.putString(FACE_KEY, "");
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity implementing the interface becomes the listener; any other host gets no
        // callback, and a non-empty entry then produces no visible result.
        if (activity instanceof InputNewAccountEventListener) {
            listener = (InputNewAccountEventListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOldAccount = bundle.getString(OLD_ACCOUNT);
            // The empty default covers arguments built without the face key.
            mFaceKey = bundle.getString(FACE_KEY, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_center_layout_find_password_input_aacount, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference keeps a late click from calling into the activity after the
        // fragment is destroyed; onClick skips the callback when it is null.
        listener = null;
    }

    private void initView(View view){
        accountEdit = view.findViewById(R.id.edit_user_account);
        accountEdit.setHint(getResources().getString(R.string.user_center_et_hint_9));
        TextView tvCommit = view.findViewById(R.id.tv_commit);
        tvCommit.setText(getResources().getString(R.string.user_center_bt_getverify));
        tvCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_commit){
            // The text is not trimmed, so an entry of only spaces passes the emptiness check and
            // is sent unchanged.
            String newAccount = accountEdit.getText().toString();
            if(!TextUtils.isEmpty(newAccount)){
                if(listener != null){
                    listener.onNewAccount(mOldAccount, newAccount, mFaceKey);
                }
            }else {
                UIToolKit.getInstance().showToastShort(getActivity(), "账号不能为空！");
            }
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getViewName() {
        return "InputNewAccountFragment";
    }
}
