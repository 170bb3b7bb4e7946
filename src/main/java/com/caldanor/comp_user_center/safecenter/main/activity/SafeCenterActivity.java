/*
 * Hosts the account security screens: a root security-center fragment with sub-pages pushed over
 * it (a two-step phone change, safe settings, fingerprint settings), and routes each
 * AccountPresenter callback to the fragment that owns that flow. Two parallel stacks track the
 * shown fragments and their titles: showNewFragment hides the top and pushes, onBackPressed
 * removes the top and shows the one below, and onResetPhoneSuccess unwinds to the root. Launching
 * with the changePhone extra makes ChangePhoneFragment the root at once; otherwise the root
 * appears only when the wallet-info request answers. Sub-pages that need a password check first
 * open CheckPwdActivity and are pushed from onActivityResult on success.
 */
package com.caldanor.comp_user_center.safecenter.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.comp_user_center.R;
import com.caldanor.comp_user_center.checkpwd.CheckPwdActivity;
import com.caldanor.comp_user_center.safecenter.ChangeMainEventListener;
import com.caldanor.comp_user_center.safecenter.bindmail.activity.BindMailActivity;
import com.caldanor.comp_user_center.safecenter.changephone.ChangePhoneFragment;
import com.caldanor.comp_user_center.safecenter.changephone.ChangePhoneNextFragment;
import com.caldanor.comp_user_center.safecenter.main.fragment.SafeCenterFragment;
import com.caldanor.comp_user_center.safecenter.safesetting.FingerprintSettingFragment;
import com.caldanor.comp_user_center.safecenter.safesetting.SafeSettingFragment;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.popuwindow.BasePopupWindow;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.fingerprint.FingerprintAuthDialogFragment;
import com.caldanor.icity.ib.wallet.SetWalletPasswordFragment;
import com.caldanor.icity.ib.wallet.contract.AccountContent;
import com.caldanor.icity.ib.wallet.model.AlipayInfo;
import com.caldanor.icity.ib.wallet.model.AuthResult;
import com.caldanor.icity.ib.wallet.model.VerifyBean;
import com.caldanor.icity.ib.wallet.model.WalletInfoBean;
import com.caldanor.icity.ib.wallet.presenter.AccountPresenter;
import com.caldanor.icity.safekeyboard.FragmentGoBack;

import java.util.Stack;

public class SafeCenterActivity extends BaseActivity implements View.OnClickListener, AccountContent.View, SafeCenterFragment.SafeCenterFragmentEventListener, ChangePhoneFragment.IChangePhoneListener, ChangePhoneNextFragment.IChangeNextListener, FingerprintAuthDialogFragment.FingerprintAuthCallback {
    public static final String KEY_IS_FROM_WALLET = "is_from_wallet";
    /**
     * Shared by the face-verification route and the bind-mail activity; onActivityResult handles
     * both alike by marking the safe-setting page as having an email.
     */
    public static final int REQUEST_CODE = 1000;
    private static final String TAG = "SafeCenterActivity";
    public AccountPresenter presenter;
    /**
     * Kept the same size as titleStack, with matching indexes: the title at each depth belongs to
     * the fragment at that depth. Every push and pop touches both stacks together.
     */
    private Stack<Fragment> fragmentStack;
    private Stack<String> titleStack;
    private TextView titleText;
    /**
     * Read from the launching intent; when true, the wallet requests in onCreate are skipped and
     * ChangePhoneFragment is the root.
     */
    private boolean changePhone;
    private BasePopupWindow mNoticePopup;
    /**
     * Request codes for activities started from this page; each is matched together with a
     * specific result code in onActivityResult.
     */
    private static final int REQ_BIND_MAIL = 113;
    private static final int REQ_SAFE_SETTING = 114;
    private static final int REQ_FINGER_PRINT = 115;
    private static final int REQ_SETTED_SECRET = 116;
    private static final String TAG_BIND_MAIL_STATUS = "bind_mail_status";
    private static final String TAG_INPUT_MAIL_VERIFY_CODE = "input_mail_verify_code";
    /**
     * onResetWalletPassword and onSetWalletPsdV1Result look up the fragment by this tag and
     * forward nothing when none is attached.
     */
    private static final String TAG_INPUT_NEW_WALLET_PASSWORD = "input_new_wallet_password";
    private static final String TAG_FINGERPRINT_SETTING = "fingerprint_setting";
    private static final String TAG_SET_WALLET_PASSWORD = "set_wallet_password";
    /**
     * Each listener holds the fragment created for its flow, so presenter callbacks routed through
     * this activity reach the page that started the request. Each is assigned only when its
     * fragment is created.
     */
    private ChangeMainEventListener.ChangeListener changeListener;
    private ChangeMainEventListener.ChangeNextListener changeNextListener;
    private ChangeMainEventListener.SafeSettingListener safeSettingListener;
    private ChangeMainEventListener.FingerprintSettingListener fingerprintSettingListener;
    private VerifyBean verifyBean;
    /**
     * Set only when the wallet-info request succeeds; onSetPasswordRes later sets its password
     * flag to 1 locally.
     */
    private WalletInfoBean walletInfoBean;
    /**
     * The root fragment; null until onGetUserWalletInfo runs, so every callback forwarding to it
     * checks for null first.
     */
    private SafeCenterFragment mSafeCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored; the page builds its fragments again below.
        super.onCreate(null);
        // Stops screenshots and screen recording of this window, and hides its content in the
        // recent-apps view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.user_center_layout_safe_center);
        fragmentStack = new Stack<>();
        titleStack = new Stack<>();
        titleText = findViewById(R.id.tv_common_title);
        titleText.setText(getString(R.string.user_center_safecenter_title));
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        // Hidden again either by the change-phone branch of initIntent or when the wallet info
        // answers.
        showProgressDialog();
        // Must exist before initIntent, which hands it to ChangePhoneFragment.
        presenter = new AccountPresenter(this);
        initIntent();
        // Exactly one root fragment is pushed in initIntent or, once the wallet info answers, in
        // onGetUserWalletInfo. onBackPressed and showNewFragment rely on it for peek.
        if (!changePhone) {
            presenter.isSetedSecret();
            presenter.getUserWalletInfo();
        }

    }

    private void initIntent() {
        Intent intent = getIntent();
        // With no intent, changePhone stays false and the normal security-center path runs.
        if (intent == null) return;
        changePhone = intent.getBooleanExtra("changePhone", false);
        LogProxy.d(TAG, "initIntent: " + changePhone);
        if (changePhone) {
            hideProgressDialog();
            ChangePhoneFragment changePhoneFragment = new ChangePhoneFragment();
            changePhoneFragment.setPresent(presenter);
            changeListener = changePhoneFragment;
            getSupportFragmentManager().beginTransaction().add(R.id.fram_container, changePhoneFragment, "changePhone").commit();
            addFragmentToStack("修改手机号码", changePhoneFragment);
            titleText.setText("修改手机号码");
        }
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {

    }

    @Override
    public String getTitleName() {
        return getString(R.string.user_center_safecenter_title);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Handles the back icon plus the three buttons of the notice popup; each popup button
        // dismisses the popup before acting.
        int id = v.getId();
        if (id == R.id.iv_common_back) {
            onBackPressed();
        } else if (id == R.id.btn_close) {
            if (mNoticePopup != null) {
                mNoticePopup.dismiss();
            }
        } else if (id == R.id.tv_commit) {
            if (mNoticePopup != null) {
                mNoticePopup.dismiss();
            }
            // Its result comes back to onActivityResult under REQUEST_CODE.
            ARouter.getInstance().build("/direct/FaceAccountVerifyActivity")
                    .navigation(this, REQUEST_CODE);
        } else if (id == R.id.bind_email) {
            if (mNoticePopup != null) {
                mNoticePopup.dismiss();
            }
            Intent emailIntent = new Intent(this, BindMailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("isBinding", "0");
            emailIntent.putExtra("emailInfo", bundle);
            this.startActivityForResult(emailIntent, REQUEST_CODE);
        }
    }

    @Override
    public void onBackPressed() {
        // Guards against an empty stack, which exists until the first root fragment is pushed;
        // peek on an empty java.util.Stack throws.
        Fragment lastFragment = fragmentStack.isEmpty() ? null : fragmentStack.peek();
        if (lastFragment instanceof FragmentGoBack) {
            FragmentGoBack fragmentGoBack = (FragmentGoBack) lastFragment;
            //当前页面不允许返回时，直接拦截返回操作
            if (!fragmentGoBack.canBack()) {
                return;
            }
        }
        // Example: with [security center, change phone, change phone next], back removes the third
        // and shows the second. remove(pop()) is evaluated before show(peek()), so peek already
        // sees the new top. With one fragment left, the default back behaviour runs.
        if (fragmentStack.size() > 1) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fragmentStack.pop())
                    .show(fragmentStack.peek())
                    .commit();
            // The title stack is popped in step with the fragment stack, and the title bar shows
            // the new top title.
            titleStack.pop();
            titleText.setText(titleStack.peek());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void hasEmailOrAuth(int type) {
        showNotice();
    }

    @Override
    public void onSendMailRes(boolean isSuccess, String msg) {

    }

    @Override
    public void onCheckBindMail(int state, boolean isbind, boolean isStateNormal, String email) {

    }

    @Override
    public void onCheckMailCode(boolean isSuccess, String msg, String actionName) {

    }

    /**
     * Builds the popup lazily on the first call and reuses it afterwards. Both branches reapply
     * the translucent black backdrop and the dark-mode setting before showing it at the bottom of
     * the page.
     */
    public void showNotice() {
        if (mNoticePopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.user_center_layout_popup_notice, null);
            mNoticePopup = new BasePopupWindow(contentView, DeviceUtil.getDeviceScreenWidth(this), ViewGroup.LayoutParams.MATCH_PARENT);
            ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
            mNoticePopup.setBackgroundDrawable(colorDrawable);
            contentView.findViewById(R.id.btn_close).setOnClickListener(this);
            contentView.findViewById(R.id.tv_commit).setOnClickListener(this);
            contentView.findViewById(R.id.bind_email).setOnClickListener(this);
            mNoticePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mNoticePopup.setDark(mNoticePopup.getContentView(), SpHelper.getInstance().isDarkMode());
            mNoticePopup.showAtLocation((View) findViewById(R.id.safe_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            // On reuse, the popup is also made outside-touchable and focusable, which the
            // first-build branch does not set.
            mNoticePopup.setOutsideTouchable(true);
            mNoticePopup.setFocusable(true);
            ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
            mNoticePopup.setBackgroundDrawable(colorDrawable);
            mNoticePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mNoticePopup.setDark(mNoticePopup.getContentView(), SpHelper.getInstance().isDarkMode());
            mNoticePopup.showAtLocation((View) findViewById(R.id.safe_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            mNoticePopup.update();
        }
    }


    //-----------------------------------fragment栈相关方法--------------------------------//
    private void addFragmentToStack(String title, Fragment fragment) {
        // Pushes fragment and title together to keep both stacks aligned.
        fragmentStack.push(fragment);
        titleStack.push(title);
    }

    private Fragment getPriviousFragment() {
        // Returns the current top without removing it; showNewFragment calls it before pushing, so
        // it yields the page to hide.
        return fragmentStack.peek();
    }
    //-----------------------------------fragment栈相关方法--------------------------------//


    //-----------------------------------AccountContent.View---------------------------------//
    @Override
    public void onGetUserWalletInfo(boolean isSuccess, boolean isWalletExist, WalletInfoBean bean) {
        // On failure the stored wallet info is left unchanged (null on the first call), but the
        // root fragment is still built from the given bean, so the page is never left empty.
        if (isSuccess) {
            walletInfoBean = bean;
        } else {
            UIToolKit.getInstance().showToastShort(this, "网络错误");
        }
        hideProgressDialog();
        mSafeCenterFragment = (SafeCenterFragment) SafeCenterFragment.getInstance(bean);
        // Allows state loss because this runs from an asynchronous network answer that may arrive
        // after the activity state was saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fram_container, mSafeCenterFragment).commitAllowingStateLoss();
        addFragmentToStack("安全中心", mSafeCenterFragment);
    }

    @Override
    public void onSetPasswordRes(boolean isSuccess, String message) {
        LogProxy.d(TAG, "onSetPasswordRes() called with: isSuccess = [" + isSuccess + "], message = [" + message + "]");
        hideProgressDialog();
        // On success the root is marked as set, the cached flag is updated so getWalletIsHavePwd
        // returns true without refetching, and onBackPressed pops the top page.
        if (isSuccess) {
            UIToolKit.getInstance().showToastShort(this, message);
            if (mSafeCenterFragment != null) {
                mSafeCenterFragment.setTitle(getString(R.string.user_center_setted));
            }
            if (walletInfoBean != null) {
                walletInfoBean.hasWalletPassword = 1;
            }
            onBackPressed();
        } else {
            UIToolKit.getInstance().showToastShort(this, message);
        }

    }

    @Override
    public void showLoadingDialog() {
        showProgressDialog();
    }

    @Override
    public void dismissLoadingDialog() {
        hideProgressDialog();
    }


    //-----------------------------------AccountContent.View---------------------------------//


    // -----------------------------------SafeCenterFragment.SafeCenterFragmentEventListener --------------------------------//

    @Override
    public void onSetWalletPassword(boolean isUpdate) {
        gotoNewWalletPsdSetPage(isUpdate);
    }

    /**
     * The result code SafeCenterFragment.GO_TO_SET_PASSWORD is checked first in onActivityResult
     * and passed straight to the root fragment.
     */
    private void gotoNewWalletPsdSetPage(boolean isUpdate) {
        ARouter.getInstance().build("/wallet/WalletPsdPhoneCheckActivity")
                .withBoolean("isUpdate", isUpdate)
                .navigation(this, SafeCenterFragment.GO_TO_SET_PASSWORD);
    }

    /**
     * Requires a password check first; when CheckPwdActivity returns RES_SUCCESS_2,
     * onActivityResult pushes SafeSettingFragment.
     */
    @Override
    public void onSafeSetting() {
        Intent safeIntent = new Intent();
        safeIntent.setClass(this, CheckPwdActivity.class);
        safeIntent.putExtra("title", getString(R.string.user_center_modify_safe_setting));
        safeIntent.putExtra("type", "type_pwd_4_email");
        safeIntent.putExtra("is_fingerprint_used", false);
        this.startActivityForResult(safeIntent, REQ_SAFE_SETTING);
    }

    @Override
    public void onChangePhoneClick() {
        ChangePhoneFragment changePhoneFragment = new ChangePhoneFragment();
        changePhoneFragment.setPresent(presenter);
        changeListener = changePhoneFragment;
        showNewFragment(changePhoneFragment, "修改手机号码", "changePhone");
    }

    /**
     * Uses the same check type as onSafeSetting and differs only in title and request code; on
     * RES_SUCCESS_2 the returned email bundle is passed on to BindMailActivity.
     */
    @Override
    public void onBindMailClick() {
        Intent intent = new Intent();
        intent.setClass(this, CheckPwdActivity.class);
        intent.putExtra("title", getString(R.string.user_center_bind_mail));
        intent.putExtra("type", "type_pwd_4_email");
        intent.putExtra("is_fingerprint_used", false);
        startActivityForResult(intent, REQ_BIND_MAIL);
    }

    /**
     * Uses a different check type from the email flows, and onActivityResult expects RES_SUCCESS_1
     * rather than RES_SUCCESS_2 for it.
     */
    @Override
    public void onFingerprintSetting() {
        Intent intent = new Intent();
        intent.setClass(this, CheckPwdActivity.class);
        intent.putExtra("title", getString(R.string.user_center_fingerprint));
        intent.putExtra("type", "type_pwd_4_nothing");
        intent.putExtra("is_fingerprint_used", false);
        startActivityForResult(intent, REQ_FINGER_PRINT);
    }

    @Override
    public boolean getWalletIsHavePwd() {
        // False when wallet info never loaded or its flag is anything but 1; true only for a
        // loaded bean with hasWalletPassword == 1.
        boolean isHavPwd = false;
        if (walletInfoBean != null) {
            if (walletInfoBean.hasWalletPassword == 1) {
                isHavPwd = true;
            }
        }
        return isHavPwd;
    }

    // -----------------------------------SafeCenterFragment.SafeCenterFragmentEventListener --------------------------------//


    private void showNewFragment(Fragment fragment, String title, String tag) {
        // Requires at least one fragment on the stack, since the current top is hidden before the
        // new one is added and pushed.
        getSupportFragmentManager()
                .beginTransaction()
                .hide(getPriviousFragment())
                .add(R.id.fram_container, fragment, tag)
                .commitAllowingStateLoss();
        addFragmentToStack(title, fragment);
        titleText.setText(title);
    }

    //-----------------------------------IChangePhoneListener-------------------------------------------------//
    @Override
    public void handleVerifyPwd(boolean isSuccess, String msg) {
        // Passes the password-check result to the ChangePhoneFragment created most recently.
        if (changeListener != null) {
            changeListener.onGetPwdCallback(isSuccess, msg);
        }
    }

    @Override
    public void onGetPwdCallback() {
        // The second step of the phone change is pushed over the first, so back returns to the
        // first step.
        ChangePhoneNextFragment phoneNextFragment = new ChangePhoneNextFragment();
        phoneNextFragment.setPresent(presenter);
        changeNextListener = phoneNextFragment;
        showNewFragment(phoneNextFragment, "修改手机号码", "ChangePhoneNext");
    }


    //----------------------------------ChangeNextListener--------------------------------//

    @Override
    public void sendVerifyCode(boolean isSuccess, String msg) {
        // Relies on onGetPwdCallback having created the next-step fragment; changeNextListener is
        // not null-checked here.
        changeNextListener.onGetVerifyCodeCallback(isSuccess, msg);
    }

    @Override
    public void handNewPhoneVerifyCallback(boolean isSuccess, String msg) {
        changeNextListener.onGetNewPhoneCallback(isSuccess, msg);
    }

    @Override
    public void getSecurity(boolean isSuccess, String msg, String isFind, String isLogin) {
        // safeSettingListener is assigned only in the REQ_SAFE_SETTING branch of onActivityResult,
        // so this and setSecurity assume that page was opened.
        safeSettingListener.onGetSafeSetting(isSuccess, msg, isFind, isLogin);
    }

    @Override
    public void setSecurity(boolean isSuccess, String message) {
        safeSettingListener.onSetSafeSetting(isSuccess, message);
    }

    private boolean isSettedSecret = false;

    @Override
    public void settedSecret(boolean isSuccess, String errs) {
        // Records whether the isSetedSecret request started in onCreate succeeded.
        isSettedSecret = isSuccess;
    }

    @Override
    public void onResetWalletPassword(boolean isSuccess, String msg) {
        SetWalletPasswordFragment setWalletPasswordFragment = (SetWalletPasswordFragment) getSupportFragmentManager().findFragmentByTag(TAG_INPUT_NEW_WALLET_PASSWORD);
        if (setWalletPasswordFragment != null) {
            setWalletPasswordFragment.onResetWalletPassword(isSuccess, msg);

        }
    }

    @Override
    public void onGetAliPayStatus(boolean aliPayBinded, boolean hasWalletPassword, boolean canClick) {
        if (mSafeCenterFragment != null) {
            mSafeCenterFragment.onGetAliPayStatus(aliPayBinded, hasWalletPassword, canClick);
        }
    }

    @Override
    public void onSaveAlipayInfo(boolean isSuccess, WalletInfoBean bean, String message) {
        if (mSafeCenterFragment != null) {
            mSafeCenterFragment.onSaveAlipayInfo(isSuccess, bean, message);
        }
    }

    @Override
    public void onAuthResult(boolean isSuccess, AuthResult authResult) {
        if (mSafeCenterFragment != null) {
            mSafeCenterFragment.onAuthResult(isSuccess, authResult);
        }
    }

    @Override
    public void onGetAliPayInfo(boolean isSuccess, AlipayInfo alipayInfo, String message) {
        if (mSafeCenterFragment != null) {
            mSafeCenterFragment.onGetAliPayInfo(isSuccess, alipayInfo, message);
        }

    }

    @Override
    public void onUnbindAlipay(boolean isSuccess, String message) {
        // Hides the progress dialog even when the root fragment is absent, unlike the callbacks
        // below, which hide it only when the root exists.
        hideProgressDialog();
        if (mSafeCenterFragment != null) {
            mSafeCenterFragment.onUnbindAlipay(isSuccess, message);
        }
    }

    @Override
    public void settedSecret2(boolean isSuccess, String message) {
        if (mSafeCenterFragment != null) {
            hideProgressDialog();
            mSafeCenterFragment.settedSecret2(isSuccess, message);
        }

    }

    @Override
    public void onBindWechat(boolean isSuccess, String message) {
        if (mSafeCenterFragment != null) {
            hideProgressDialog();
            mSafeCenterFragment.onBindWechat(isSuccess, message);
        }

    }

    @Override
    public void onUnBindWechat(boolean isSuccess) {
        if (mSafeCenterFragment != null) {
            hideProgressDialog();
            mSafeCenterFragment.onUnBindWechat(isSuccess);
        }

    }

    @Override
    public void onGetEmail(boolean isSuccess, String bindemail) {
        if (mSafeCenterFragment != null) {
            hideProgressDialog();
            mSafeCenterFragment.onGetEmail(isSuccess, bindemail);
        }

    }

    @Override
    public void onSetWalletPsdV1Result(boolean result, String data) {
        SetWalletPasswordFragment setWalletPasswordFragment = (SetWalletPasswordFragment) getSupportFragmentManager().findFragmentByTag(TAG_INPUT_NEW_WALLET_PASSWORD);
        if (setWalletPasswordFragment != null) {
            setWalletPasswordFragment.onResetWalletPassword(result, data);
        }
    }

    @Override
    public void onUpdateWechat(boolean wechatBinded) {
        if (mSafeCenterFragment != null) {
            hideProgressDialog();
            mSafeCenterFragment.onUpdateWechat(wechatBinded);
        }
    }

    @Override
    public void onResetPhoneSuccess() {
        // Hides the current top, then pops both stacks back to the root. Example: [security
        // center, change phone, change phone next] pops two entries and shows the security center
        // with its title. The popped fragments are only hidden, not removed. When launched
        // straight into change phone, the stack already has one entry and nothing is popped.
        getSupportFragmentManager().beginTransaction().hide(getPriviousFragment()).commit();
        while (fragmentStack.size() != 1) {
            fragmentStack.pop();
            titleStack.pop();
        }
        getSupportFragmentManager().beginTransaction().show(fragmentStack.peek()).commit();
        titleText.setText(titleStack.peek());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handled before the other codes and returns without calling super.
        if (requestCode == SafeCenterFragment.GO_TO_SET_PASSWORD) {
            mSafeCenterFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Intent intent = new Intent();
        // 绑定邮箱
        if (requestCode == REQ_BIND_MAIL && resultCode == CheckPwdActivity.RES_SUCCESS_2) {
            intent.setClass(this, BindMailActivity.class);
            // A success result must carry data, since it is read without a null check.
            intent.putExtra("emailInfo", data.getBundleExtra("emailInfo"));
            startActivity(intent);
        }
        // 安全设置
        else if (requestCode == REQ_SAFE_SETTING && resultCode == CheckPwdActivity.RES_SUCCESS_2) {
            Bundle bundle = data.getBundleExtra("emailInfo");
            boolean isAuthenticate = SpHelper.getInstance().getUserInfoBean().isAuthenticate();
            boolean isEmailEmpty = false;
            if (bundle != null) {
                // When the bundle is null, isEmailEmpty stays false, so the page treats an email
                // as present. Example: an unauthenticated user with email "" gives false || !true
                // = false; with no bundle it gives true.
                isEmailEmpty = TextUtils.isEmpty(bundle.getString("email", ""));
            }
            SafeSettingFragment safeSettingFragment = SafeSettingFragment.getInstance(isAuthenticate || !isEmailEmpty);
            safeSettingFragment.setPresent(presenter);
            safeSettingListener = safeSettingFragment;
            showNewFragment(safeSettingFragment, "安全设置", "safeCenter");
        }
        // 指纹设置
        else if (requestCode == REQ_FINGER_PRINT && resultCode == CheckPwdActivity.RES_SUCCESS_1) {
            FingerprintSettingFragment fingerprintSettingFragment = new FingerprintSettingFragment();
            fingerprintSettingListener = fingerprintSettingFragment;
            showNewFragment(fingerprintSettingFragment, "指纹验证", TAG_FINGERPRINT_SETTING);
        } else if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The safe-setting page was added under the tag "safeCenter" by the
                // REQ_SAFE_SETTING branch; when it is not attached, the result is dropped.
                SafeSettingFragment safeSettingFragment = (SafeSettingFragment) getSupportFragmentManager().findFragmentByTag("safeCenter");
                if (null != safeSettingFragment ) {
                    safeSettingFragment.setHasEmail(true);
                }
            }
        }else if(requestCode==1100 && resultCode ==RESULT_OK){
            finish();
        }
        // Reached by every request code except GO_TO_SET_PASSWORD.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAuthCallback(boolean isSuccess, String msg) {
        // Only a successful fingerprint check is forwarded; failures are ignored here.
        if (isSuccess) {
            fingerprintSettingListener.onAuthSuccess();
        }
    }


}
