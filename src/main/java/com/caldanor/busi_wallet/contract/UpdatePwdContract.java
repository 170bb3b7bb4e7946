/*
 * Declares the view and presenter pair for changing the wallet password from an old one to a new
 * one, with the outcome reported through onUpdatePwdReady.
 */
package com.caldanor.busi_wallet.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface UpdatePwdContract {

    interface UpdatePwdView extends BaseView<UpdatePwdPresenter>{
        void onUpdatePwdReady(boolean isSuss, String tip);
    }

    interface UpdatePwdPresenter extends BasePresenter<UpdatePwdView>{
        void setWalletPasswordForUpdate(String oldPassword, String newPassword);
    }
}
