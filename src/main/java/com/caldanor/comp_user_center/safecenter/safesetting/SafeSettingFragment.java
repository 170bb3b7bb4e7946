/*
 * Security settings screen with two server-backed toggles: login by code and password recovery.
 * The presenter passed to setPresent must be set before the view is created, because initViews
 * asks it for the current values. Those values arrive in onGetSafeSetting. With an email bound,
 * each toggle change sends both flags as "1"/"0" through setSecurity, and a failed save restores
 * the last confirmed values. Without an email, a user tap is undone and the presenter is asked to
 * handle the missing email or authorisation instead.
 */
package com.caldanor.comp_user_center.safecenter.safesetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.safecenter.ChangeMainEventListener;
import com.caldanor.icity.base.BaseFragment;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.wallet.contract.AccountContent;

public class SafeSettingFragment extends BaseFragment implements View.OnClickListener, ChangeMainEventListener.SafeSettingListener {
    private static final String TAG = "SafeSettingFragment";
    private ToggleButton mTbAllowLogin;    // 登录设置
    private ToggleButton mTbAllowFind;     // 找回密码
    private AccountContent.Presenter mPresenter;
    /**
     * The *Checked pair holds the values last sent, and the *Temp pair holds the values the server
     * last confirmed, used to roll back.
     */
    boolean isLoginChecked = false;
    boolean isFindChecked = false;
    boolean isLoginTemp = false;
    boolean isFindTemp = false;
    private boolean hasEmail = false;
    /**
     * Set only while onSetSafeSetting restores the toggles, so the listeners do not send those
     * restorations as new changes.
     */
    private boolean isReverting = false;

    public void setHasEmail(boolean hasEmail) {
        this.hasEmail = hasEmail;
    }

    /**
     * hasEmail goes into the arguments so it survives the fragment being recreated, and onCreate
     * reads it back.
     */
    public static SafeSettingFragment getInstance(boolean hasEmail) {
        SafeSettingFragment settingFragment = new SafeSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasEmail", hasEmail);
        settingFragment.setArguments(bundle);
        return settingFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            hasEmail = bundle.getBoolean("hasEmail");
        }

    }

    /**
     * 获取安全设置结果的回调
     */
    @Override
    public void onGetSafeSetting(boolean resuleCode, String msg, String isFind, String isLogin) {
        if (resuleCode) {
            // Only the exact string "1" counts as on, so null or any other value reads as off.
            isLoginChecked = TextUtils.equals(isLogin, "1");
            isFindChecked = TextUtils.equals(isFind, "1");
            isLoginTemp = isLoginChecked;
            isFindTemp = isFindChecked;

            mTbAllowLogin.setTag(1);
            mTbAllowLogin.setChecked((isLoginChecked));

            mTbAllowFind.setTag(1);
            mTbAllowFind.setChecked((isFindChecked));
        } else {
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
        }

    }

    /**
     * 设置安全设置结果的回调
     */
    @Override
    public void onSetSafeSetting(boolean resultCode, String msg) {
        if (!resultCode) {
            // These setChecked calls come from outside the listeners, so the listeners do run;
            // isReverting keeps them from calling setSecurity again.
            isReverting = true;
            mTbAllowFind.setTag(1);
            mTbAllowFind.setChecked(isFindTemp);
            mTbAllowLogin.setTag(1);
            mTbAllowLogin.setChecked(isLoginTemp);
            isReverting = false;
            isFindChecked = isFindTemp;
            isLoginChecked = isLoginTemp;
            UIToolKit.getInstance().showToastShort(getActivity(), msg);
        } else {
            // On success the toggles' current state becomes the confirmed snapshot for the next
            // rollback.
            isLoginChecked = mTbAllowLogin.isChecked();
            isFindChecked = mTbAllowFind.isChecked();
            isLoginTemp = isLoginChecked;
            isFindTemp = isFindChecked;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_layout_fragment_safe_setting, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        mTbAllowLogin = view.findViewById(R.id.allow_send_code_iv);
        mTbAllowFind = view.findViewById(R.id.allow_get_pwd_iv);

        mTbAllowLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change sends both flags, taking the other toggle's value from its field.
                if (hasEmail && !isReverting) {
                    isLoginChecked = mTbAllowLogin.isChecked();
                    mPresenter.setSecurity(isFindChecked ? "1" : "0", isLoginChecked ? "1" : "0");
                } else if (buttonView.isPressed()) {
                    mTbAllowLogin.setChecked(!mTbAllowLogin.isChecked());
                    // 1 identifies the login toggle and 2 the recovery toggle in the request to
                    // the presenter.
                    mPresenter.hasEmailOrAuth(1);
                }
            }
        });

        mTbAllowFind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (hasEmail && !isReverting) {
                    isFindChecked = mTbAllowFind.isChecked();
                    mPresenter.setSecurity(isFindChecked ? "1" : "0", isLoginChecked ? "1" : "0");
                } else if (buttonView.isPressed()) {
                    mTbAllowFind.setChecked(!mTbAllowFind.isChecked());
                    mPresenter.hasEmailOrAuth(2);
                }
            }
        });

        // mPresenter must already be set through setPresent, or this call fails.
        mPresenter.getSecurity();
    }


    @Override
    public void onClick(View v) {

    }

    public void setPresent(AccountContent.Presenter mPresent) {
        this.mPresenter = mPresent;
    }

    @Override
    public String getTitle() {
        return "安全中心设置页面";
    }

    @Override
    public String getViewName() {
        return TAG;
    }
}
