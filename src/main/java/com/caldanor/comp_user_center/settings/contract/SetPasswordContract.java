/*
 * Pairs a presenter that submits a message code and a new password with a view that receives a
 * boolean result and a message.
 */
package com.caldanor.comp_user_center.settings.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface SetPasswordContract {

  interface Presenter extends BasePresenter<View> {

    void setPassword(String msgCode, String password);
  }

  interface View extends BaseView<Presenter> {

    void updatePassword(boolean result, String msg);
  }
}
