/*
 * Pairs view and presenter for ID-card account cancellation: withDrawID sends name and ID number,
 * and onWithDrawID returns a success flag and message.
 */
package com.caldanor.comp_user_center.withdraw.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface WithDrawIDContract {

    /**
     * View 层
     */
    interface View extends BaseView<Presenter> {

        void onWithDrawID(boolean isSucceed, String msg);
    }

    /**
     * Presenter 层
     */
    interface Presenter extends BasePresenter<View> {

        void withDrawID(String name, String idCard);
    }
}
