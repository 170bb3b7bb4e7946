/*
 * Posts a conversion event to an operations endpoint, tagged with a hashed device id and the
 * current time, but only in builds whose channel matches a fixed value. The request runs
 * asynchronously and its JSON reply is read on the main thread. A "0000" code clears the
 * first_init_time preference; any other code or any error is only logged.
 */
package com.caldanor.icity.ib.util;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

/**
 * @Description:小米转化后台接口类
 */

public class XiaoMiConvertUtils {

    public static final String APP_REGISTER = "APP_REGISTER";
    public static final String APP_ACTIVE = "APP_ACTIVE";
    public static final String APP_RETENTION = "APP_RETENTION";

    private static final String TAG = "XiaoMiConvertUtils";
    /**
     * 向转化后台发送统计请求
     * @param type 注册:APP_REGISTER 激活:APP_ACTIVE 次留:APP_RETENTION
     */
    public static void sendConvertRecord(String type) {
        String curChannel = AppInfoUtil.getUmChannel(BaseApplication.getInstance().getApplicationContext());
        // Builds from any other channel return without sending anything.
        if (!TextUtils.equals(curChannel, "xiaomi")) {
            return;
        }
        ArrayMap<String, String> map = new ArrayMap<>();
        String strDeviceId = SpHelper.getInstance().readStringPreference("DEVICE_ID");
        String deviceId;
        // Sends the MD5 hash of the stored DEVICE_ID preference, not the stored value itself.
        deviceId = EncryptUtil.md5(strDeviceId);
        map.put("deviceId", deviceId);
        // The conversion time is the current epoch time in milliseconds, as a decimal string.
        String time = System.currentTimeMillis() + "";
        map.put("convertTime", time);
        map.put("convertType", type);
        map.put("channel", "xiaomi");

        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true).url("https://app.example:7443/operation/channel/channelConvert")
                .params(map).post().execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals(code, "0000")) {
                        // A success for any event type clears this flag, not only activation.
                        SpHelper.getInstance().writeToPreferences("first_init_time", false);
                        LogProxy.i(TAG, type + "success");
                    } else {
                        LogProxy.i(TAG, type + "failed");
                    }
                }, throwable -> LogProxy.i(TAG, type + "failed"));
    }

}
