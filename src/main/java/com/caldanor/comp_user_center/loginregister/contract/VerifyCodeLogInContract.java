/*
 * Declares the code-login presenter and view. The presenter requests codes, logs in by user name
 * and code, and logs in or binds through WeChat, while the view gets results through three
 * callbacks. Both WeChat bind methods take an info map, and doWeChaQuickBind leaves out the login
 * name.
 */
package com.caldanor.comp_user_center.loginregister.contract;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface VerifyCodeLogInContract {

    interface VerifyCodeLogInPresenter extends BasePresenter {
        void getVerifyCode(String userName, String codeType);
        void doLogin(String userName, String pwd, String verifyCode);
        void doWeChatLogin(String openId, String verificationCode);
        void doWeChaBind(String loginName, String verificationCode, ArrayMap<String, String> info);
        void doWeChaQuickBind(String verificationCode, ArrayMap<String, String> info);
    }


    interface VerifyCodeLogInView extends BaseView {
        void showVerifyCode(boolean success, String ErrMsg);
        void handleLogin(boolean success, String ErrMsg);
        void onBindWeChat(boolean success, String ErrMsg);
    }
}
