/*
 * A web bridge message handler that keeps the most recent callback in a static field. Other code
 * can then reply through the static getter. Both handler methods return null.
 */
package com.caldanor.icity.eloan;

import com.caldanor.icity.base.jsbridge.BaseB2NManager;
import com.caldanor.icity.base.jsbridge.BridgeWebView;
import com.caldanor.icity.base.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class ELoanB2nManager extends BaseB2NManager {

    public static final int BANK_QILU_REQUEST = 1101;
    private static CallBackFunction mCallBackFunction;
    public static String reqid;

    public ELoanB2nManager() {
        // The base class is given null here.
        super(null);
    }

    @Override
    public BaseB2NManager noDeal(int requestCode, CallBackFunction function) {
        return null;
    }

    @Override
    public BaseB2NManager findMessage(int requestCode, String data, CallBackFunction function, BridgeWebView webView) {
        // The field is overwritten on every message, so only the latest callback can be fetched.
        mCallBackFunction = function;

        try {
            JSONObject jsonObject = new JSONObject(data);
            // getString throws JSONException when data is not a JSON object or has no type key.
            // The catch below prints it, so bad input never reaches the caller.
            jsonObject.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return null;
    }


    public static CallBackFunction getmCallBackFunction() {
        return mCallBackFunction;
    }


    public static String getReqid() {
        return reqid;
    }
}
