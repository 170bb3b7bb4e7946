/*
 * Declares the view, presenter and data-source roles for the password check: the presenter runs
 * the two server checks and the view receives their results.
 */
package com.caldanor.comp_user_center.checkpwd;

import android.os.Bundle;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import io.reactivex.Observable;

public interface CheckPwdContract {

    interface CheckPwdView extends BaseView<CheckPwdPresenter> {

        void showLoadingProgress();

        void hideLoadingProgress();

        /**
         * 返回验证密码结果
         * @param flag 是否验证通过
         * @param msg 提示信息
         */
        void onVerifyPwd(boolean flag, String msg);


        /**
         * Result of the email-binding check; the bundle is null whenever success is false.
         */
        void onVerify4Email(boolean success, String msg, Bundle bundle);

    }

    interface CheckPwdPresenter extends BasePresenter<CheckPwdView> {

        void doVerifyPwd(String pwdStr);

        void doVerifyForEmail(String phone,String pwdStr);
    }


    interface CheckPwdDataSource {

        Observable<String> doVerifyPwd(String pwdStr);

        Observable<String> doVerifyForEmail(String phone, String pwdStr);

    }
}
