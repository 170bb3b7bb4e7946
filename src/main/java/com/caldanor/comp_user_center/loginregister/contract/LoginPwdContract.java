/*
 * Declares the password screen's MVP pair. The presenter checks a password either with a mobile
 * number and verification code or with a quick-login token and operator, and the view shows
 * progress and receives each outcome.
 */
package com.caldanor.comp_user_center.loginregister.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface LoginPwdContract {
    interface LoginPwdPresenter extends BasePresenter<LoginPwdView> {

        void doVerifyPwd(String pwd, String mobile, String verifyCode);
        void doQuickVerifyPwd(String pwd, String token, String operator);
    }

    interface LoginPwdView extends BaseView<LoginPwdPresenter> {
        void showLoadingProgress();
        void hideLoadingProgress();

        void onVerifyPwd(boolean success, String msg);
        void onQuickLoginResult(boolean success, String errorCode);
    }
}
