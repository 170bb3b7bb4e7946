/*
 * Sends two POST requests with headers and handles their results on the Android main thread.
 * upLoadOauth posts the app ID as a form map and ignores both result and error. getTm posts an
 * empty JSON object, reads the data object of the response, and hands its name and idCard fields
 * to the view given to the constructor.
 */
package com.caldanor.icity.oauth.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.oauth.contract.OauthContract;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

public class OauthPresenter implements OauthContract.Presenter {
    private OauthContract.View mView;

    public OauthPresenter(OauthContract.View mView) {
        this.mView = mView;
    }


    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void upLoadOauth(String appId) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("appId", appId);
        // The map holds one key, appId, taken unchanged from the caller.
        new ICityHttpOperation.ICityRequestBuilder().
                isHaveHeader(true)
                .url("https://api.example:7443/icityapp/app.v.2.0/addAppCustAuthRecord")
                .post()
                .params(map)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {

                },e -> {

                });
    }

    @Override
    public void getTm() {
        // The result is observed on the main thread, so the success callback can call the view
        // directly.
        new ICityHttpOperation.ICityRequestBuilder().
                isHaveHeader(true).params(new JSONObject()).
                url("https://api.example:7443/usercenter/check/getCheckInfoByDesensitization")
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject object = new JSONObject(s);
                    object = object.optJSONObject("data");
                    // optString returns a default instead of throwing when a key is missing, so
                    // the view still gets two string arguments.
                    mView.setTm(object.optString("name"),object.optString("idCard"));
                },e -> {

                });
    }
}
