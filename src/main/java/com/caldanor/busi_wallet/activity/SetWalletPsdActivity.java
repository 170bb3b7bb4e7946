/*
 * Hosts a wallet-password-setting fragment and reports the outcome to the caller through the
 * activity result. onCreate reads an integer "type" extra, which defaults to 1. It reuses a
 * fragment already in the container after recreation, or builds a new one from that value. Either
 * way it gives the fragment a fresh AccountPresenter bound to this activity as its view. The
 * presenter answers through onSetWalletPsdV1Result, which ends the activity with RESULT_OK on
 * success. The toolbar back arrow and the back key end it without an OK result, and the other
 * AccountContent.View callbacks do nothing here.
 */
package com.caldanor.busi_wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.caldanor.busi_wallet.R;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.view.CommonToolbar;
import com.caldanor.icity.ib.wallet.SetWalletPasswordFragment;
import com.caldanor.icity.ib.wallet.contract.AccountContent;
import com.caldanor.icity.ib.wallet.model.AlipayInfo;
import com.caldanor.icity.ib.wallet.model.AuthResult;
import com.caldanor.icity.ib.wallet.model.WalletInfoBean;
import com.caldanor.icity.ib.wallet.presenter.AccountPresenter;

public class SetWalletPsdActivity extends BaseActivity implements AccountContent.View {
    private static final String TAG = "SetWalletMQB";
    private SetWalletPasswordFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate invoked");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_layout_activity_setwalletpsd);

        // The back arrow only calls finish(), so the caller receives whatever result was set
        // before, which is the activity default unless success already set RESULT_OK.
        CommonToolbar mToolBar = findViewById(R.id.toolbar);
        mToolBar.mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        // The value stays 1 when there is no intent or no "type" extra. It only matters when a new
        // fragment is created below, because a restored fragment keeps the arguments it was built
        // with.
        int from = 1;
        if (intent != null) {
            from = intent.getIntExtra("type", 1);
        }

        mToolBar.mTitleTv.setText("设置钱包密码");


        // After a configuration change or process restore, the fragment manager re-adds the
        // fragment on its own. Looking it up in frag_container first avoids stacking a second
        // instance on top of it.
        Object restored = getSupportFragmentManager().findFragmentById(R.id.frag_container);
        boolean isRestored = restored instanceof SetWalletPasswordFragment;
        if (isRestored) {
            fragment = (SetWalletPasswordFragment) restored;
        } else {
            fragment = (SetWalletPasswordFragment) SetWalletPasswordFragment.getInstance(from);
        }
        // The presenter is set on both paths so that a restored fragment reports to this activity
        // instance, not only a newly built one.
        fragment.setPresenter(new AccountPresenter(this));
        if (!isRestored) {
            // commitAllowingStateLoss lets the add go through even if state was already saved.
            // executePendingTransactions then runs it at once, so the fragment is attached before
            // onCreate returns.
            getSupportFragmentManager().beginTransaction().add(R.id.frag_container,fragment).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * @描述: 点击退回设置result code为RESULT_CANCLE
     */
    @Override
    public void onBackPressed() {
        //如果没有结束说明点击了返回按钮，那么跳转setresult
        if (!isFinishing()) {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }


    /**
     * The presenter calls this once the set-password request finishes. On success it toasts,
     * returns RESULT_OK and closes. On failure it shows the message it received and leaves the
     * screen open so the user can try again.
     */
    @Override
    public void onSetWalletPsdV1Result(boolean success, String msg) {
        if (success){
            UIToolKit.getInstance().showToastShort(this,"密码设置成功");
            setResult(RESULT_OK);
            finish();
        } else {
            UIToolKit.getInstance().showToastShort(this,msg);
        }
    }

    /**
     *  AccountContent.view 不用实现的方法
     */
    @Override
    public String getTitleName() {
        return null;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onGetUserWalletInfo(boolean success, boolean hasWallet, WalletInfoBean bean) {

    }

    @Override
    public void settedSecret(boolean success, String securityDog) {

    }

    @Override
    public void settedSecret2(boolean success, String context) {

    }

    @Override
    public void getSecurity(boolean success, String token, String first, String second) {

    }

    @Override
    public void sendVerifyCode(boolean success, String msg) {

    }

    @Override
    public void setSecurity(boolean success, String msg) {

    }

    @Override
    public void handleVerifyPwd(boolean success, String token) {

    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void hasEmailOrAuth(int hasEmailOrAuth) {

    }

    @Override
    public void onCheckBindMail(int status, boolean isBind, boolean needOldPassword, String email) {

    }



    @Override
    public void onSendMailRes(boolean hasSend, String email) {

    }

    @Override
    public void onCheckMailCode(boolean check, String messgae, String type) {

    }

    @Override
    public void onSetPasswordRes(boolean code, String msg) {

    }

    @Override
    public void handNewPhoneVerifyCallback(boolean hasMobile, String msg) {

    }

    @Override
    public void onBindWechat(boolean success, String message) {

    }

    @Override
    public void onUpdateWechat(boolean openWechatPay) {

    }

    @Override
    public void onUnBindWechat(boolean success) {

    }

    @Override
    public void onAuthResult(boolean authSuccess, AuthResult authResult) {

    }

    @Override
    public void onGetAliPayInfo(boolean hasUserInfo, AlipayInfo info, String errorMsg) {

    }

    @Override
    public void onSaveAlipayInfo(boolean success, WalletInfoBean walletInfoBean, String message) {

    }

    @Override
    public void onUnbindAlipay(boolean success, String message) {

    }

    @Override
    public void onGetAliPayStatus(boolean hasOpenAutoCheckoutStatus, boolean isWift, boolean isOpen) {

    }

    @Override
    public void onGetEmail(boolean hasMail, String email) {

    }

    @Override
    public void onResetWalletPassword(boolean success, String orderNo) {

    }
}
