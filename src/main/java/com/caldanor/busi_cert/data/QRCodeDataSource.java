/*
 * Singleton that builds a POST request for the QR code URL, with an empty JSON body and the common
 * header, and returns the reply as an Observable String.
 */
package com.caldanor.busi_cert.data;

import com.caldanor.busi_cert.contract.QRCodeContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

import org.json.JSONObject;

public class QRCodeDataSource  implements QRCodeContract.QRCodeUrlDataSource {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static  final  QRCodeDataSource  instance = new QRCodeDataSource();

    public static QRCodeDataSource getInstance(){
        return instance;
    }
    private QRCodeDataSource(){

    }


    /**
     * 获取二维码url
     */
    @Override
    public Observable<String> getQRCodeUrlFromNet() {
        // Parsing of the code and data.url is left to the presenter; the retry limit is set to
        // one.
        return  new ICityHttpOperation.ICityRequestBuilder().
                url("https://app.example:7443/operation/qrCode/getQRcodeUrl.V.2.0")
                .isHaveHeader(true)
                .post().params(new JSONObject()).retryWhenFailed(true).maxRetryTimes(1)
                .execute();
    }
}
