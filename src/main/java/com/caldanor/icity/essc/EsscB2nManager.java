/*
 * Handles web-bridge messages for the card feature. Each message builds a new ESSCManager bound to
 * that message's callback, parses the JSON, and maps its type field to one of three entry points.
 * Any other type is ignored, and both overrides return null.
 */
package com.caldanor.icity.essc;

import android.text.TextUtils;

import com.caldanor.icity.base.jsbridge.BaseB2NManager;
import com.caldanor.icity.base.jsbridge.BridgeWebView;
import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.jsbridge.CommonB2NManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EsscB2nManager extends CommonB2NManager {
    private ESSCManager mESSCManager;

    /**
     * 接受到webview的逻辑处理
     * @param who      消息来源标识
     * @param message  传入的内容
     * @param function 回调
     * @param view
     * @return
     */
    @Override
    public BaseB2NManager findMessage(int who, String message, CallBackFunction function, BridgeWebView view) {

        try {
            // A fresh manager for each message means earlier action state and polling are not
            // shared, and results go to this message's own callback.
            mESSCManager = new ESSCManager(null, function);
            dealSscMessage(message);
        } catch ( JSONException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     *dealSscMessage中对传入的message做和各项业务相关的处理
     * @param message webview交互传输的内容
     */
    private void dealSscMessage( String message) throws JSONException {
        // optString gives an empty string for a missing type, which matches no branch.
        JSONObject jsonobj = new JSONObject(message);
        //根据type判断需要进入的调用方法
        String type = jsonobj.optString("type");
        if (TextUtils.equals(type, "socialCard")) {
            //进入sdk
            mESSCManager.startESSCByType(ESSCManager.ESSC_SDK);
        } else if (TextUtils.equals(type, "useSocialCard")) {
            //进入二维码支付页面
            mESSCManager.startESSCByType(ESSCManager.ESSC_PAY_QR);
        } else if (TextUtils.equals(type, "socialCardVer")) {
            //进入密码验证页面
            mESSCManager.startESSCByType(ESSCManager.ESSC_PASSWORD);

        }
    }

    @Override
    public BaseB2NManager noDeal(int who, CallBackFunction function) {
        // Returns no manager for messages this class does not handle.
        return null;
    }

}
