/*
 * Declares a view/presenter pair for one server check. The presenter runs checkIfForeignerVerify
 * and answers through the view's onCheckIfForeignerVerifyResult.
 */
package com.talvotro.comp_auth.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface AccountVerifyHomeContract {

    public interface AccountVerifyView extends BaseView<AccountVerifyPresenter> {
        void onCheckIfForeignerVerifyResult(boolean success, String error);
    }

    public interface AccountVerifyPresenter extends BasePresenter<AccountVerifyView> {
        void checkIfForeignerVerify();
    }

}
