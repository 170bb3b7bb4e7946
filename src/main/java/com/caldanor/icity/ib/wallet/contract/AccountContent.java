/*
 * Defines the view and presenter contract for wallet and account screens: the presenter starts
 * operations such as password, phone, email, WeChat and Alipay changes, and the view receives
 * their results. Most view callbacks take a success flag plus a message or result object. Each
 * presenter method returns void, so results have to come back through View callbacks or other side
 * effects.
 */
package com.caldanor.icity.ib.wallet.contract;

import android.content.Context;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.ib.wallet.model.AlipayInfo;
import com.caldanor.icity.ib.wallet.model.AuthResult;
import com.caldanor.icity.ib.wallet.model.WalletInfoBean;

public interface AccountContent {
    /**
     * Bound to Presenter through BaseView's type argument; callbacks cover loading dialogs, title
     * and view setup as well as operation results.
     */
    interface View extends BaseView<Presenter> {
        void getSecurity(boolean success, String message, String findPwdByMsg, String loginByMsg);
        void onCheckBindMail(int type,boolean success,boolean isBindMail, String message);
        void onCheckMailCode(boolean success, String code, String message);
        void setSecurity(boolean success, String message);
        void onUnBindWechat(boolean success);
        void onBindWechat(boolean success, String message);
        void onUpdateWechat(boolean isBind);
        void onGetUserWalletInfo(boolean success,boolean isExistPwd,WalletInfoBean walletInfoBean);
        void handleVerifyPwd(boolean success, String message);
        void handNewPhoneVerifyCallback(boolean success,String message);
        void onSetPasswordRes(boolean success,String message);
        void onGetAliPayInfo(boolean success, AlipayInfo alipayInfo, String msg);
        void settedSecret(boolean success, String message);
        void settedSecret2(boolean success,String message);
        /**
         * Carries three independent flags, letting the screen reflect Alipay binding and wallet
         * password state at once.
         */
        void onGetAliPayStatus(boolean aliPayBinded,boolean hasWalletPassword,boolean canClick);
        void onGetEmail(boolean success,String email);
        void onAuthResult(boolean success,AuthResult authResult);
        void onResetWalletPassword(boolean success,String message);
        void initTitle();
        void initView();
        void showLoadingDialog();
        void onSaveAlipayInfo(boolean success, WalletInfoBean walletInfoBean,String message);
        void sendVerifyCode(boolean success, String message);
        void dismissLoadingDialog();
        void hasEmailOrAuth(int type);
        void onSendMailRes(boolean success,String message);
        void onUnbindAlipay(boolean success, String message);
        void onSetWalletPsdV1Result(boolean success,String message);
        /**
         * Exposes a Context to the presenter without depending on a specific Android component
         * type.
         */
        Context getContext();
    }
    /**
     * Bound to View through BasePresenter's type argument, so each presenter reports to one View
     * of this contract.
     */
    interface Presenter extends BasePresenter<View> {
        void isSetedSecret();
        void authAliPay(AlipayInfo alipayInfo);
        void getAlipayKeyInfo();
        void saveAlipayInfo(String alipayAuthCode);
        void getEmail();
        void getAliPayStatus();
        void verifyPwd(String secret);
        void isSettedSeceret();
        void hasEmailOrAuth(int type);
        void checkBindMail(int type);
        void getSecurity();
        void setSecurity(String findPwdMsg,String loginMsg);
        void checkVerifyCode(String phone,String verifyCode);
        void resetWalletPassword(String newPassword,String verifyCode);
        void sendVerifyCode(String phone);
        void sendNewPhoneVerifyCode(String newPhone,String verifyCode);
        void updateWechat();
        void bindWechat(String openId,String nickName,String headImgUrl,String unionId);
        void onBindedWechat();
        void unbindWechat();
        void unbindAliPay(String walletPassWord);
        /**
         * SetWalletPasswordFragment calls this with the new password only after its local checks
         * pass, along with the type from its arguments.
         */
        void setWalletPsdV1(String newPwd,int type);
        void getUserWalletInfo();
    }


}
