/*
 * Loads the government-service page configuration and resolves jump URLs, reporting each result to
 * the view on the main thread. getAppinfo posts an empty JSON body and, on code "0000", parses
 * data into a list of GovermentTabBean; any other outcome gives false and null.
 * getApplicationByGotoUrl posts one gotoUrl. It hands back the returned data string, or null,
 * together with the caller's params object.
 */
package com.caldanor.icity.gov.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.gov.contract.GovermentContract;
import com.caldanor.icity.gov.model.GovermentTabBean;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONObject;

public class GovermentWebviewPresenter implements GovermentContract.GovermentPersenter{

    private GovermentContract.GovermentWebview webview;

    public GovermentWebviewPresenter(GovermentContract.GovermentWebview webview) {
        this.webview = webview;
    }

    @Override
    public void getAppinfo() {

        // The body is an empty JSON object, and headers are added through isHaveHeader(true).
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://gov-app.example:7443/govserviceaggrepage/aggrePage/getAggrePage")
                .params(new JSONObject())
                .post().execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject responseObject = new JSONObject(s);
                        // optString returns a string even when code is missing, so
                        // TextUtils.equals simply fails and the else branch reports false.
                        if (TextUtils.equals("0000",responseObject.optString("code"))){
                            responseObject.optJSONArray("data");
                            // The data field is read back as text and parsed by FastJsonUtils into
                            // GovermentTabBean items.
                            ArrayList<GovermentTabBean> tabBean= FastJsonUtils.getArray(responseObject.optString("data"),GovermentTabBean.class);
                            webview.onGetAppinfo(true,tabBean);
                        }else {
                            webview.onGetAppinfo(false,null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error reaches the view with a null list.
                        webview.onGetAppinfo(false,null);
                    }
                });

    }

    @Override
    public void getApplicationByGotoUrl(String sbbUrl,JSONObject params) {
        ArrayMap<String, String> paramsMap = new ArrayMap<>();
        paramsMap.put("gotoUrl", sbbUrl);

        new ICityHttpOperation.ICityRequestBuilder().url("https://gov-app.example:7443/icityapp/app.v.2.0/getApplicationByGotoUrl").post().params(paramsMap)
                .isHaveHeader(true).execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject responseObject = new JSONObject(s);
                if (TextUtils.equals("0000",responseObject.optString("code"))){
                    // On success the data field itself is the resolved URL string.
                    String completeUrl = responseObject.optString("data");
                    webview.onGetApplicationInfo(completeUrl,params);
                }else {
                    // A null URL signals failure, and params is still passed through unchanged in
                    // reference.
                    webview.onGetApplicationInfo(null,params);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Network errors and exceptions from the consumer above, such as a non-JSON reply,
                // report the same null URL as a non-"0000" code.
                webview.onGetApplicationInfo(null,params);
            }
        });
    }

    /**
     * Empty lifecycle hooks, and neither request keeps its subscription.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
