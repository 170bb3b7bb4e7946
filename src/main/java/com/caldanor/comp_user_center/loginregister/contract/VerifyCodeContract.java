/*
 * Declares the presenter and view for verification-code screens: requesting codes, logging in,
 * registering, binding WeChat, verifying or withdrawing a phone code, and wallet code checks, with
 * a matching result callback on the view for each request. A second, smaller pair only checks a
 * code for a user name and code type. Both presenters use the raw BasePresenter and BaseView
 * types.
 */
package com.caldanor.comp_user_center.loginregister.contract;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface VerifyCodeContract {

    interface VerifyCodePresenter extends BasePresenter {

        void getVerifyCode(String userName, String codeType);
        /**
         * Unlike getVerifyCode, this takes an extra assistUserName alongside the user name and
         * code type.
         */
        void getNewPhoneVerifyCode(String userName, String assistUserName, String codeType);
        /**
         * isBind is passed as a String, not a boolean, so the values it may take are fixed by the
         * callers and the implementation.
         */
        void doLogin(String userName, String pwd, String msgCode, String isBind);
        void doRegister(String phone, String pwd, String msgCode);
        void bindWeChat(ArrayMap<String, String> info);
        void verifyPhoneCode(String userName, String verifyCode);
        void withdrawPhoneCode(String verifyCode);
        void getVerifyCodeForWallet();
        void verifyCodeForWallet(String code);

    }

    interface VerifyCodeView extends BaseView  {

        void showVerifyCode(boolean success, String ErrMsg);
        void handleLogin(boolean success, String userName, String ErrMsg);
        /**
         * Pairs with the login flow for the new-device case, passing the user name and an info map
         * instead of a success flag.
         */
        void onNewDevice(String userName, ArrayMap<String, String> info);
        void handleRegister(boolean success, String ErrMsg);
        void onBindWeChat(boolean success, String ErrMsg);
        void onPhoneVerifyStatus(boolean success, String userName, String ErrMsg);
        void handleWithdraw(boolean success, String ErrMsg);
        void onGetVerifyCodeForWalletResult(boolean success, String ErrMsg);
        void onVerifyWalletCodeResult(boolean success, String ErrMsg);

        void showLoadingDialog();
        void hideLoadingDialog();
    }

    interface CheckVerifyCodePresenter extends BasePresenter {
        void checkVerifyCode(String userName, String codeType);
    }

    interface CheckVerifyCodeView extends BaseView {
        void showCheckVerifyCode(boolean success, String ErrMsg);
    }
}
