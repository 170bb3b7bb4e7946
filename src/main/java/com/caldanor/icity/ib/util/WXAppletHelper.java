/*
 * Opens a WeChat mini program through the OpenSDK API and reports the outcome to an optional
 * callback. A toast is shown when WeChat is not installed. Any exception during setup or sending,
 * including one thrown by the callback itself, goes to onException.
 */
package com.caldanor.icity.ib.util;

import android.content.Context;
import android.text.TextUtils;

import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;

/**
 * @Description:微信小程序启动助手类
 */

public class WXAppletHelper {

    public static final String KEY_APPLET_ID = "appletId";
    public static final String KEY_PATH = "path";
    public static final String KEY_TAG = "tag";
    public static final String TYPE_WX_APPLET = "applet";

    /**
     * wxStatus "1" selects the test build and "2" the preview build; null or any other value falls
     * through to the release type, 0.
     */
    public static void startWXApplet(Context context, String applletId, String path,String wxStatus, AppletCallback callback) {
        try {
            IWXAPI api = WXAPIFactory.createWXAPI(context, ResourcesUtil.getString(context, R.string.bicity_key_weixin_appid));

            if (!api.isWXAppInstalled()) {
                IcityToast.getInstance().showToastShort(context, ResourcesUtil.getString(context, R.string.base_no_install));
            } else if (api.isWXAppInstalled()) {

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = applletId;
                req.path = path;
                if (TextUtils.equals("1",wxStatus)){
                    req.miniprogramType = 1; //正式版:0，测试版:1，体验版:2
                }else if (TextUtils.equals("2",wxStatus)){
                    req.miniprogramType = 2; //正式版:0，测试版:1，体验版:2
                }else{
                    req.miniprogramType = 0;
                }
                // 可选打开 开发版，体验版和正式版
                boolean result = api.sendReq(req);
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onException();
            }
        }
    }

    /**
     * onResponse is called inside the try block, so a JSONException it throws also leads to
     * onException.
     */
    public interface AppletCallback {
        void onResponse(boolean result) throws JSONException;

        void onException();
    }

}
