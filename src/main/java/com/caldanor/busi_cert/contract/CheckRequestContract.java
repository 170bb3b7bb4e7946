/*
 * Declares the view and presenter pair for a submit step: the presenter sends data tagged with a
 * type, and the view gets a success flag.
 */
package com.caldanor.busi_cert.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface CheckRequestContract {
     interface View extends BaseView<Presenter>{
        void dealWith(boolean isSuccess);
    }

     interface Presenter extends BasePresenter<View>{
        void pushData(String type);
    }
}
