/*
 * Declares the view and presenter pair for the wallet service list and its top detail. getServices
 * is answered through onServiceReady and getTopDetail through onTopDetailReady; each answer
 * carries a success flag and a tip text.
 */
package com.caldanor.busi_wallet.contract;

import com.caldanor.busi_wallet.bean.DetailBean;
import com.caldanor.busi_wallet.bean.ServiceBean;
import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import java.util.ArrayList;

public interface ServiceContract {

    interface ServiceView extends BaseView<ServicePresenter> {
        void onServiceReady(boolean isSuss, ArrayList<ServiceBean> serviceList, String tip);

        //详情请求返回
        void onTopDetailReady(boolean isSuss, DetailBean detailBean, String tip);
    }

    interface ServicePresenter extends BasePresenter<ServiceView> {
        void getServices();

        //请求详情
        void getTopDetail();
    }
}
