// Stand-in for the China Mobile one-tap login SDK (com.cmic.sso, not served by any registry): there is
// no carrier network and no auth page on the JVM. loginAuth signs in at once: it answers the listener
// on the main looper with the success code 103000 and a fixed STAND-IN token (not a real carrier
// token); the app sends it to its own server, which decides. Theme and custom views are not used.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static final String CODE_SUCCESS = "103000";
    private static final String STAND_IN_TOKEN = "cmcc-stand-in-token-0001";
    private static AuthnHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public void SMSAuthOn(boolean on) {
        // 替身不走短信验证
    }

    public void getPhoneInfo(String appId, String appKey, long timeout, TokenListener listener, int requestCode) {
        answer(listener, requestCode, null);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener, int requestCode) {
        answer(listener, requestCode, STAND_IN_TOKEN);
    }

    public void addAuthRegistViewConfig(String key, AuthRegisterViewConfig config) {
        // 替身没有授权页面，不添加自定义控件
    }

    public void setAuthThemeConfig(AuthThemeConfig config) {
        // 替身没有授权页面，不设置样式
    }

    public void quitAuthActivity() {
        // 替身没有授权页面，无需关闭
    }

    private void answer(final TokenListener listener, final int requestCode, String token) {
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_SUCCESS);
            if (token != null) {
                result.put("token", token);
            }
        } catch (JSONException e) {
            // 固定的键值，不会出错
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(requestCode, result);
            }
        });
    }
}
