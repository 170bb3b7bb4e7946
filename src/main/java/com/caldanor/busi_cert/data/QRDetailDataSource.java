/*
 * Singleton that fetches a card's detail. It packs the card id and code into a JSON body and POSTs
 * it with the common header, then returns the raw reply String for QRDetailPresenter to parse.
 */
package com.caldanor.busi_cert.data;

import com.caldanor.busi_cert.contract.QRDetailContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class QRDetailDataSource  implements QRDetailContract.QRDetailDataSource {


    /**
     * Assigned only here, at class load.
     */
    private static QRDetailDataSource instance = new QRDetailDataSource();

    public static QRDetailDataSource getInstance(){
        return instance;
    }

    private QRDetailDataSource(){

    }


    /**
     * 获取证件详情
     */
    @Override
    public Observable<String> getCardDetail(String cardId, String code) {

        JSONObject object = new JSONObject();

        // cardId is sent under typeId and code under carCode. Passing a null value removes that
        // key, so a null argument just leaves the field out of the body.
        try {
            object.put("typeId",cardId);
            object.put("carCode",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ICityHttpOperation.ICityRequestBuilder().post().url("https://app.example:7443/elecLicenses/elecLicense/licenseCodeUrl")
                .params(object)
                .isHaveHeader(true).execute();
    }
}
