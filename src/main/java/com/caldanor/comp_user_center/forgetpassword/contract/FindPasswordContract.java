/*
 * Declares the MVP pair for password recovery. The Presenter offers each step: checking an
 * account, sending and verifying codes, getting a code for a new phone, resetting the password,
 * looking up the bound email, mailing a code and reading name and email status. The View receives
 * one callback per step, most with a success flag and a message, along with loading-dialog control
 * and a Context.
 */
package com.caldanor.comp_user_center.forgetpassword.contract;

import android.content.Context;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface FindPasswordContract {

    interface Presenter extends BasePresenter<View> {

        void getVerifyCode(String name);

        void checkPhoneOrCode(String name);

        void verifyCode(String name, String code);

        void getNewPhoneCode(String newPhone, String oldPhone, String faceKey);

        void resetPassword(String phone, String code, String password);

        /**
         * Overload of resetPassword that takes two extra values, tan and hash, besides the
         * account, code and new password.
         */
        void resetPassword(String name, String code, String password, String tan, String hash);

        void getBindedEmail(String name);

        void sendCodeToMail(String name);

        void getNamedOrEmailedStatus(int facetype, String phone, String code);
    }

    interface View extends BaseView<Presenter> {

        //检查手机号码或email
        void onShowSendVerify(boolean bRes, boolean isNamed, String msg);

        //获取验证码
        void onGetCode(boolean bRes, String msg);

        void onCheckVerifyCode(boolean bRes, String info);

        void onGetNewPhoneVerifyCode(boolean bRes, String oldPhone, String newPhone, String info);

        void onResetPassword(boolean editPhone, boolean result, String info);

        void showLoadingDialog();

        void hideLoadingDialog();

        Context getViewContext();

        void showEmail(boolean isBind, String email);

        void onSendMailRes(boolean bRes, String info);

        void isNamedOrEmailed(boolean isNamed, String verify_code, int facetype, String phone, String idcard, String username, String email);
    }

}
