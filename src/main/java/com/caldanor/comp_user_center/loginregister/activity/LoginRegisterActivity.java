/*
 * Hosts the login and registration fragments in one container and returns a result to the caller
 * once the user is logged in. onCreate reads the caller info from the intent, shows password
 * login, registers for login-state events and creates the presenter. Each fragment type is created
 * once and reused. Switching pushes onto a stack of at most three entries, removes the previous
 * fragment from the container and adds the new one. Back pops that stack; the activity closes at
 * the bottom of the stack or when the login-code fragment is popped. The result sent to the caller
 * is 207 if the user is logged in and RESULT_CANCELED otherwise.
 */
package com.caldanor.comp_user_center.loginregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.comp_user_center.loginregister.fragment.LoginCodeFragment;
import com.caldanor.comp_user_center.loginregister.fragment.LoginPwdFragment;
import com.caldanor.comp_user_center.loginregister.fragment.RegisterFragment;
import com.caldanor.comp_user_center.loginregister.fragment.RegisterNextFragment;
import com.caldanor.comp_user_center.loginregister.presenter.LoginCheckPresenter;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.safekeyboard.FragmentGoBack;

import java.util.Stack;

public class LoginRegisterActivity extends LoginBaseActivity implements LoginUtil.LoginStateWatcher, LoginContract.WeChatCheckView {
    public static final String LOGIN = "login";
    public static final int DELAY_DURATION = 250;
    //登录
    public static final String LOGIN_PWD = "login_pwd";
    //注册
    public static final String REGISTER = "register";
    public static final String REGISTER_NEXT = "register_next";
    public static final String QUICK_LOGIN = "quick_login";
    public static final String LOGIN_CODE = "login_code";
    public static final int REQ_FIND_PWD = 101;
    public static final int REQ_LOG_IN = 1103;
    /**
     * Fully qualified class name from the "comefrom" extra; goBack loads it by reflection.
     */
    String className;
    boolean isH5NeedCallback;
    public String strPhone;
    /**
     * Navigation history, capped at three entries.
     */
    private Stack<Fragment> fragments = new Stack<>();
    /**
     * The fragment that the next showFragment call removes from the container before adding the
     * new one.
     */
    private Fragment preFragment;

    private LoginPwdFragment loginPwdFragment;
    private RegisterFragment registerFragment;
    private RegisterNextFragment registerNextFragment;
    private LoginCodeFragment loginCodeFragment;

    private LoginCheckPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.user_center_activity_login_register);
        initIntent();
        jumpTo(LOGIN_PWD);
        LoginUtil.getInstance().registerLoginStateWatcher(this);
        presenter = new LoginCheckPresenter(this, this);
    }

    private void initIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            className = intent.getStringExtra("comefrom");
            isH5NeedCallback = intent.getBooleanExtra("h5_with_callback", false);
        }

    }

    public void jumpTo(String loginType) {
        putFragmentIntoStack(getFragmentFromCode(loginType));
    }

    /**
     * 管理fragment的入栈出栈
     *
     * @param fragment
     */

    private void putFragmentIntoStack(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Stack sizes 0 to 2 grow by one. At size 3 the top is popped first, so the bottom two
        // stay. For example, [A,B,C] plus D becomes [A,B,D], and C is removed from the container.
        // Sizes above 3 cannot occur.
        if (fragments.size() == 0) {
            preFragment = null;
            fragments.push(fragment);
        } else if (fragments.size() == 1 || fragments.size() == 2) {
            preFragment = fragments.peek();
            fragments.push(fragment);
        } else if (fragments.size() == 3) {
            preFragment = fragments.pop();
            fragments.push(fragment);
        }
        showFragment(fragment);
    }

    /**
     * 根据类型拿到需要显示的Fragment，未知类型显示密码登录
     */

    private Fragment getFragmentFromCode(String id) {
        Fragment fragment = null;
        // Switching on a null string throws, so id must not be null. LOGIN, QUICK_LOGIN and
        // unknown ids all fall through to the password login fragment.
        switch (id) {
            case REGISTER_NEXT:
                if (registerNextFragment == null) {
                    registerNextFragment = new RegisterNextFragment();
                    // Arguments are attached only when the flag is true, unlike the login
                    // fragments, which always get a bundle.
                    if (isH5NeedCallback) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("h5_with_callback", true);
                        registerNextFragment.setArguments(bundle);
                    }
                }
                fragment = registerNextFragment;
                break;

            case REGISTER:
                if (registerFragment == null) {
                    registerFragment = new RegisterFragment();
                }
                fragment = registerFragment;
                break;
            case LOGIN_CODE:
                if (loginCodeFragment == null) {
                    loginCodeFragment = new LoginCodeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("h5_with_callback", isH5NeedCallback);
                    loginCodeFragment.setArguments(bundle);
                }
                fragment = loginCodeFragment;
                break;
            case LOGIN_PWD:
            default:
                // Logged each time this branch is reached, including the initial jump and any
                // unknown id.
                LoginUtil.logEvent("quanguo_signin_dxlogin_codeloginclick");
                if (loginPwdFragment == null) {
                    loginPwdFragment = new LoginPwdFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("h5_with_callback", isH5NeedCallback);
                    loginPwdFragment.setArguments(bundle);
                }
                fragment = loginPwdFragment;
                break;

        }
        return fragment;
    }

    /**
     * The first show only adds the fragment. Later shows swap the previous and new fragment in a
     * single transaction. commitAllowingStateLoss lets the swap run after state is saved, but then
     * the swap is not kept on restore.
     */
    private void showFragment(Fragment fragment) {
        if (preFragment == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_login_fl, fragment)
                    .show(fragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .remove(preFragment)
                    .add(R.id.activity_login_fl, fragment)
                    .show(fragment).commitAllowingStateLoss();
        }
    }

    //上传用户的Location
    public void upLoadUserRealLocation() {
        presenter.upLoadUserRealLocation();
    }

    public void ifWeChatBindRecommend() {
        presenter.checkIfUserBinded();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 处理找回密码与登录的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful password recovery closes login; a successful result for request 9527
        // returns to the caller.
        if (requestCode == REQ_FIND_PWD && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 9527 && resultCode == RESULT_OK) {
            goBack();
        }
    }

    /**
     * 设置返回原页面的结果
     */

    private void jumpBackFromLogin(Activity pre, Class backTo) {
        // CLEAR_TOP with SINGLE_TOP points the intent at an existing instance of backTo. The
        // intent is only set as this activity's result, not started.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClass(pre, backTo);
        if (isH5NeedCallback) {
            intent.putExtra("h5_with_callback", true);
        }
        pre.setResult(207, intent);
    }

    public void jumpBack2ComeFrom() {
        Intent intent = new Intent();
        // The stored user flag decides the result: 207 with the h5 callback flag if logged in,
        // RESULT_CANCELED with an empty intent otherwise.
        if (!SpHelper.getInstance().getUserInfoBean().isLogin()) {
            this.setResult(Activity.RESULT_CANCELED, intent);
        } else {
            intent.putExtra("h5_with_callback", isH5NeedCallback);
            this.setResult(207, intent);
        }

        finish();
    }

    /**
     * 返回至原页面
     */

    public void goBack() {
        try {
            if (!TextUtils.isEmpty(className)) {
                Class c = Class.forName(className);
                jumpBackFromLogin(this, c);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            jumpBack2ComeFrom();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance().unReginsterLoginStateWatcher(this);
    }

    @Override
    public void onLoginStateChanged(boolean isLoggedIn) {
        if (isLoggedIn) {
            jumpBack2ComeFrom();
        }
    }

    @Override
    public void onBackPressed() {
        // With two or three entries, the top fragment can veto back through canBack. Otherwise it
        // is popped: popping the login-code fragment leaves the activity, and any other pop shows
        // the new top. For example, [LoginPwd, Register] becomes [LoginPwd].
        if (fragments.size() == 3 || fragments.size() == 2) {
            Fragment topFragment = fragments.peek();
            if (topFragment instanceof FragmentGoBack && !((FragmentGoBack) topFragment).canBack()) {
                return;
            }
            preFragment = fragments.pop();
            // preFragment now holds the popped fragment, so showFragment removes it when showing
            // the new top.
            if (preFragment instanceof LoginCodeFragment) {
                jumpBack2ComeFrom();
            } else {
                showFragment(fragments.peek());
            }
        } else if (fragments.size() == 1) {
            // At the bottom of the stack, back leaves the activity unless the fragment vetoes it.
            // An empty stack does nothing.
            Fragment fragment = fragments.peek();
            if (fragment instanceof FragmentGoBack && !((FragmentGoBack) fragment).canBack()) {
                return;
            }
            jumpBack2ComeFrom();
        }
    }

    @Override
    public void onCheckUserBinded(boolean hasCode) {
    }

    @Override
    public void onCheckBind(boolean isBind, boolean needReBind, String oldBindPhoneNum) {
    }
}
