/*
 * Answers the page's "Anti_Spoofing" request with a device report. ydtAntiSpoofing stores the
 * activity and callback, getIp fetches a text page over HTTP and pulls the first IPv4 address out
 * of it, getRAM reads memory figures from ActivityManager, and dealData sends a JSON object of
 * type "safe" back through the callback. The activity, the callback and the results are instance
 * fields of one process-wide instance. As a result, only one request can be in flight, and a
 * second request replaces the first one's activity and callback.
 */
package com.caldanor.icity.web;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.caldanor.icity.base.jsbridge.CallBackFunction;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class JSAntiSpoofing {

    private static final String TAG = "JSAntiSpoofing";

    private FragmentActivity mActivity;
    private CallBackFunction mCallBackFunction;
    private String totalRAM;
    private String usedRAM;
    private String unUsedRAM;
    private String os;
    private String brand;
    private String version;
    private String deviceToken;
    private String ip;

    public static JSAntiSpoofing getInstance() {
        // Holder-class singleton: the instance is created when ANTI_LAYZ is first loaded, which
        // the JVM does once, on the first call.
        return ANTI_LAYZ.jsAntiSpoofing;
    }

    /**
     * Activity and callback are held only while an "Anti_Spoofing" request is pending. Only type
     * "Anti_Spoofing" starts the request; other types never invoke the callback.
     */
    public void ydtAntiSpoofing(FragmentActivity activity, JSONObject json, CallBackFunction callBack) {
        String type = json.optString("type");
        if (TextUtils.equals(type, "Anti_Spoofing")) {
            mActivity = activity;
            mCallBackFunction = callBack;
            getIp();
        }
    }

    @SuppressLint("CheckResult")
    public void getIp() {
        // Results are handled on the main thread. An empty body drops the pending request without
        // calling back. A network error still calls dealData, but without refreshing the RAM
        // figures, so they keep earlier values or stay null.
        new ICityHttpOperation.ICityRequestBuilder()
                .get()
                .isHaveHeader(false)
                .url("http://pv.sohu.com/cityjson?ie=utf-8")
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    LogProxy.d(TAG, result);
                    if (!TextUtils.isEmpty(result)) {
                        // 从返回内容中提取 IPv4 地址
                        String regexVerify = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";

                        Pattern patternVerify = Pattern
                                .compile(regexVerify);
                        Matcher matcherVerify = patternVerify.matcher(result);
                        // With no match, ip keeps the value from an earlier request, or stays
                        // null.
                        if (matcherVerify.find()) {
                            ip = matcherVerify.group();
                        }
                        getRAM();
                        dealData();
                    } else {
                        mActivity = null;
                        mCallBackFunction = null;
                    }

                }, (Throwable throwable) -> {
                    dealData();
                });
    }


    /**
     * Builds {type, reqid, data}, where data holds the RAM figures, a fixed os of "android", brand
     * and model, the release version, the ip and a deviceToken from MacUtil. Any exception is
     * logged and the callback is skipped. The finally block always clears the activity and
     * callback, so the next request starts fresh.
     */
    public void dealData() {
        JSONObject dataObj;
        try {
            JSONObject json = new JSONObject();
            json.put("type", "safe");
            json.put("reqid", "");
            dataObj = new JSONObject();
            dataObj.put("totalRAM", totalRAM);
            dataObj.put("usedRAM", usedRAM);
            dataObj.put("unUsedRAM", unUsedRAM);
            dataObj.put("os", "android");
            dataObj.put("brand", android.os.Build.BRAND + " " + android.os.Build.MODEL);
            dataObj.put("version", android.os.Build.VERSION.RELEASE);
            dataObj.put("ip", ip);
            dataObj.put("deviceToken", MacUtil.getMacFromHardware(mActivity));

            json.put("data", dataObj);
            LogProxy.d(TAG, json.toString());
            mCallBackFunction.onCallBack(json.toString());
        } catch (Exception e) {
            LogProxy.d(TAG, "JSAntiSpoofing_ERROR");
        } finally {
            mActivity = null;
            mCallBackFunction = null;
        }
    }

    /**
     * Needs mActivity to be set, so it must run after ydtAntiSpoofing. Values are whole megabytes,
     * truncated.
     */
    public void getRAM() {
        int total = 0;
        int size = 0;
        int leftSize = 0;
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // 字节换算为 MB
        size = (int) (mi.availMem / 1024 / 1024);
        total = (int) (mi.totalMem / 1024 / 1024);
        // Used memory is total minus available. For example, a totalMem of 4294967296 bytes gives
        // 4096 MB and an availMem of 1610612736 gives 1536 MB, so usedRAM is 2560 and unUsedRAM is
        // 1536.
        leftSize = total - size;
        totalRAM = String.valueOf(total);
        usedRAM = String.valueOf(leftSize);
        unUsedRAM = String.valueOf(size);
    }

    private static class ANTI_LAYZ {
        static JSAntiSpoofing jsAntiSpoofing = new JSAntiSpoofing();
    }
}
