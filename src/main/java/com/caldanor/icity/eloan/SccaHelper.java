/*
 * A process-wide singleton that runs a traffic payment in two steps. First it merges the request
 * data and header into one JSON object and posts it to the MAC endpoint. On success it adds the
 * returned MAC to the data map and hands off to the second step. A non-success code, an empty MAC
 * or a request error shows a short toast on the top activity instead.
 */
package com.caldanor.icity.eloan;

import android.text.TextUtils;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SccaHelper {

    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and class
     * initialisation makes sure that happens only once.
     */
    private static class LAZY_INSTANCE {
        static SccaHelper instance = new SccaHelper();
    }

    public String mReqid;

    public static SccaHelper getInstance() {
        return LAZY_INSTANCE.instance;
    }

    public void payTraffic(String reqid, HashMap<String, String> reqHead, HashMap<String, String> reqData, int type) {

        JSONObject params = new JSONObject();
        HashMap<String, String> objMap = new HashMap<>();
        // Data is added first and the header second, so the header wins on a shared key. For
        // example, reqData {amount:1} with reqHead {amount:2} sends amount 2.
        objMap.putAll(reqData);
        objMap.putAll(reqHead);
        JSONObject macParam = new JSONObject(objMap);

        try {
            params.put("reqParam", macParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new ICityHttpOperation.ICityRequestBuilder().url(ELoanConfig.MAC_URL).post().params(params).isHaveHeader(true).execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        // Only the code "0000" counts as success. A missing code reads as an empty
                        // string and takes the failure branch.
                        if (TextUtils.equals(code, "0000")) {
                            String mac = object.optString("data");
                            if (TextUtils.isEmpty(mac)) {
                                IcityToast.getInstance().showToastShort(BaseApplication.getTopActivity(),"人气太旺了");
                                return;
                            }
                            // The MAC is written into the caller's own reqData map, so the map
                            // passed in gains a mac entry after a successful request.
                            reqData.put("mac", mac);
                            reallyPayTraffic(reqid, reqHead, reqData, type);
                        } else {
                            // The server's message is shown when it is present. Otherwise the same
                            // fixed text used for the other failures is shown.
                            String message = object.optString("message");
                            if (TextUtils.isEmpty(message)) {
                                message = "人气太旺了";
                            }

                            IcityToast.getInstance().showToastShort(BaseApplication.getTopActivity(), message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        IcityToast.getInstance().showToastShort(BaseApplication.getTopActivity(),"人气太旺了");
                    }
                });
    }

    private void reallyPayTraffic(String reqid, HashMap<String, String> reqHead, HashMap<String, String> reqData, int type) {
        // Keeps the request id of the latest payment that obtained a MAC.
        mReqid = reqid;

    }
}
