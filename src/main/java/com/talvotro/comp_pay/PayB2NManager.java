/*
 * Handles bridge messages from a web page. For the WeChat pay message type it launches WeChatPay
 * with the message's data payload. Other message types are ignored, and findMessage returns null
 * in every case.
 */
package com.talvotro.comp_pay;

import android.text.TextUtils;

import com.caldanor.icity.base.jsbridge.BaseB2NManager;
import com.caldanor.icity.base.jsbridge.BridgeWebView;
import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.mmkv.SpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理网页端发起的微信支付消息
 */
public class PayB2NManager extends BaseB2NManager {
    public PayB2NManager(BaseB2NManager manager) {
        super(null);
    }

    @Override
    public BaseB2NManager findMessage(int type, String data, CallBackFunction function, BridgeWebView webView) {
        try {
            JSONObject dataJSONObject = new JSONObject(data);
            String messageType = dataJSONObject.getString("type");
            if (TextUtils.equals("WebType_iCityPay_WeChatPay", messageType)) {
                // Stores need_result as false before launching, the opposite of what PayAction
                // writes on its WeChat path.
                SpHelper.getInstance().writeToPreferences("need_result", false);
                String messageData = dataJSONObject.optString("data");
                new WeChatPay(webView.getContext(), messageData).launchSDK();
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing "type" key ends here; nothing is launched, and null is
            // still returned.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public BaseB2NManager noDeal(int type, CallBackFunction function) {
        return null;
    }

    public PayB2NManager() {
        super(null);
    }
}
