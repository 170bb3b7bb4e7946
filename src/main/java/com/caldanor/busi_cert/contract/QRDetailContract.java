/*
 * Contract for the card-detail screen. The data source fetches a card's detail by card id and code
 * as a raw String. The presenter gives the view a success flag, a URL and the list of linked
 * entries, and wraps the call in the loading dialog.
 */
package com.caldanor.busi_cert.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.ib.model.IcityBean;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface QRDetailContract {




    interface QRDetailDataSource{
        Observable<String> getCardDetail(String cardId,String code);
    }

    interface  QRDetailView  extends  BaseView<QRDetailPresenter>{
        void handleCardDetail(boolean isSuccess,String content,ArrayList<IcityBean> icitys);

        void showLoadingDialog();

        void dismissLoadingDialog();
    }

    interface QRDetailPresenter  extends BasePresenter<QRDetailView>{
        void getCardDetail(String cardId,String code);
    }
}
