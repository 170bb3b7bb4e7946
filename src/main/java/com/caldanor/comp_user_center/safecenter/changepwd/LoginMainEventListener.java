/*
 * Declares the callbacks through which the host activity gives each password-change page the
 * result of a request, as a success flag and a message.
 */
package com.caldanor.comp_user_center.safecenter.changepwd;

public interface LoginMainEventListener {

  interface ModifyPwdListener {
    void onGetModifyPwd(boolean isSuccess, String msg);
  }

  interface MsgModifyPwdListener {
    void onGetMsg(boolean isSuccess, String msg);
    void onGetVerifyMsg(boolean isSuccess, String msg);
  }

  interface MsgModifyPwdNextListener {
    void onGetMsgModifyPwd(boolean isSuccess, String msg);
  }
}
