/*
 * Contract for the QR screen. The data source returns each server reply as an unparsed String
 * Observable, the presenter makes one request per method, and the view receives the parsed
 * outcome. The view's loading-dialog hooks let the presenter close the dialog when a reply or an
 * error arrives.
 */
package com.caldanor.busi_cert.contract;

import com.caldanor.busi_cert.bean.LicensesBean;
import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONObject;

public interface QRContract {
    interface QRDataSource {

        Observable<String> verifyLoginPwd(String userName, String pwd);

        Observable<String> getQRCodeUrlFromNet();

        Observable<String> getHasLicenses();

        Observable<String> pollRequest();
    }

    interface QRPresenter extends BasePresenter<QRView> {

        void verifyLoginPwd(String userName, String pwd);

        void getQRCodeUrl();

        void getHasLicenses();

        void pollRequest();
    }

    interface QRView extends BaseView<QRPresenter>{
        void handleLoginPwd(boolean isSuccess, String msg);

        void showQRCode(String url);

        /**
         * In QRPresenter, cards is null and content is empty whenever isSupport is false.
         */
        void isHasLicense(boolean isSupport,boolean isApproveBySelf ,List<LicensesBean.CardsBean> cards,String content);

        void dealWithPoll(boolean isSuccess,JSONObject data);

        void showLoadingDialog();

        void dismissLoadingDialog();
    }
}
