/*
 * Launches the UnionPay SDK with a transaction number taken from the "tn" field of the info JSON.
 */
package com.talvotro.comp_pay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联支付
 *
 */
public class UnionPay implements IPayAction {

    //信息
    private String info;
    //上下文信息
    private Activity context;
    //服务器模式
    private String serverMode = "01";

    public UnionPay(Activity context, String info) {
        this.context = context;
        try {
            JSONObject object = new JSONObject(info);
            this.info = object.optString("tn");
        } catch (JSONException e) {
            e.printStackTrace();
            // If info is not valid JSON, the raw string itself is used as the transaction number.
            this.info = info;
        }
        // Always replaces the field's initial "01" before launchSDK passes the value to startPay.
        serverMode = "00";
    }

    @Override
    public void launchSDK() {
        UPPayAssistEx.startPay(context, null, null, info, serverMode);
    }

}
