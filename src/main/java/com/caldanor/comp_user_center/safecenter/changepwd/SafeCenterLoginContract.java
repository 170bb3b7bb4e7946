/*
 * Pairs the password-change presenter, which sends the requests, with the view that shows progress
 * and receives each outcome as a success flag and a message.
 */
package com.caldanor.comp_user_center.safecenter.changepwd;

import android.content.Context;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface SafeCenterLoginContract {
  interface Presenter extends BasePresenter<View> {
    void doModifyPwd(String oldPwd,String newPwd);
    void sendVerifyCode(String phone,String verify);//发送验证码

    void doModifyPwdByMsg(String verPwd,String newPwd);
    void modifyPwdByMsg(String verPwd,String newPwd);

  }

  interface View extends BaseView<Presenter> {
    /**
     * SafeCenterLoginPresenter reports the results of both its requests through this one method.
     */
    void doModifyPwd(boolean isSuccess,String msg);
    void sendVerifyCode(boolean isSuccess, String msg);
    void doModifyPwdByMsg(boolean isSuccess, String msg);
    void showLoadingDialog();
    void dismissLoadingDialog();
    Context getContext();
  }
}
