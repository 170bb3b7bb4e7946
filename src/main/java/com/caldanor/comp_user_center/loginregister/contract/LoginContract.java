/*
 * Groups the presenter and view interfaces for the login, registration, WeChat-binding and
 * password-change screens. Each presenter declares the requests a screen can start, and the paired
 * view declares the callbacks through which results come back, often as a success flag plus a
 * message. The RegisterNext and MsgChangePwdNext pairs name each other through the generic
 * BasePresenter and BaseView types, while the other pairs use the raw types. LoginCodeView and
 * LoginCodePresenter declare no methods of their own.
 */
package com.caldanor.comp_user_center.loginregister.contract;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import java.util.Map;

public interface LoginContract {

    interface WeChatCheckPresenter extends BasePresenter {
        @Deprecated
        void checkIsBind(String userName);
        void checkIfUserBinded();
        void updateImei();
        void upLoadUserRealLocation();
    }

    interface WeChatCheckView extends BaseView {
        /**
         * Reports the bind check as three values: whether the account is new, whether a device
         * identifier must be requested, and the phone number involved.
         */
        void onCheckBind(boolean isNewUser, boolean needRequestImei, String phone);
        void onCheckUserBinded(boolean bind);
    }

    /**
     * Parameterised with RegisterNextView, which is parameterised back with this presenter, so the
     * two interfaces form a typed pair.
     */
    interface RegisterNextPresenter extends BasePresenter<RegisterNextView> {
        void doLogin(String phone, String pwd);
        void sendImei(String account);
    }

    interface RegisterNextView extends BaseView<RegisterNextPresenter> {
        void handleLogin(boolean success, String msg);
        void handleImeiBack(boolean success);
        Context getViewContext();
    }

    interface RegisterPresenter extends BasePresenter {
        void verifyUserExist(String userName);
    }

    interface RegisterView extends BaseView {
        void onVerifyUserExist(boolean success, boolean isExist, String message);
    }

    interface MsgChangePwdPresenter extends BasePresenter {
        void doLogin(String userName, String checkCode);
        void doSendCode(String phone);
    }

    interface MsgChangePwdView extends BaseView {
        void handleCode(boolean suc, String msg);
        void handleLogin(boolean success, String loginInfo, String msg);
    }

    interface MsgChangePwdNextPresenter extends BasePresenter<MsgChangePwdNextView> {
        void doModifyPwd(String pwd);
        void doVerifyStatus(String pwd);
    }

    interface MsgChangePwdNextView extends BaseView<MsgChangePwdNextPresenter> {
        void handleSetPwd(boolean success, String msg);
        /**
         * Shares its name with the presenter method of MsgChangePwdNextPresenter, but here it is
         * the callback carrying the boolean outcome.
         */
        void doVerifyStatus(boolean valide);
    }

    interface LoginView extends BaseView {

        void onQuickLoginResult(boolean success, String data);
        void onQuickBindResult(boolean result);
        /**
         * Two callbacks for the new-device case. The first carries the user ID, mode and token for
         * a quick login, and the second carries the phone and a user info map for a quick bind.
         */
        void onNewDeviceLogin(String userID, String mode, String token);
        void onNewDeviceBind(String phone, ArrayMap<String, String> userInfo);
    }

    interface LoginPresenter extends BasePresenter {

        void doQuickLogin(String token, String mode);
        void doQuickBind(String token, Map<String, String> userInfo, String mode);
    }

    interface LoginCodeView extends BaseView {

    }

    interface LoginCodePresenter extends BasePresenter {

    }

    interface LoginPasswordView extends BaseView {
        void onLogin(boolean success, String msg);
        /**
         * Hands back the account and password that were used, instead of a success flag.
         */
        void onNewDevice(String account, String pwd);
    }

    interface LoginPasswordPresenter extends BasePresenter {
        void doLogin(String loginId, String passwd, String seqNum);
    }
}
