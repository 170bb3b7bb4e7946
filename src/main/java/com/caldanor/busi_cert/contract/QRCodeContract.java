/*
 * Links a QR code screen, its presenter and a data source whose Observable yields the raw server
 * reply. The presenter turns that reply into a URL for showQRCode.
 */
package com.caldanor.busi_cert.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import io.reactivex.Observable;

public interface QRCodeContract {
    interface View extends BaseView<QRCodeContract.Presenter>{
        void showQRCode(String url);
    }

    interface Presenter extends BasePresenter<QRCodeContract.View>{
        void getQRCodeUrl();
    }

    interface QRCodeUrlDataSource{
        Observable<String> getQRCodeUrlFromNet();
    }
}
