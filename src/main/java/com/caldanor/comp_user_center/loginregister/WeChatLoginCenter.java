/*
 * Runs WeChat login through the Umeng social SDK. request checks that WeChat is installed, then
 * asks for platform info. The returned map's openid is sent to the server to ask whether binding
 * is needed. Depending on the response code, it logs in and closes the host, starts binding (quick
 * bind or the bind screen), opens code verification for a new device, or shows a message. The host
 * must forward onActivityResult so the SDK can finish authorization.
 */
package com.caldanor.comp_user_center.loginregister;

import android.app.Activity;
import android.content.Intent;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeLogInActivity;
import com.caldanor.comp_user_center.loginregister.activity.WeChatBindActivity;
import com.caldanor.comp_user_center.loginregister.quicklogin.LoginStateEngine;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.LoginUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

import org.json.JSONObject;

public class WeChatLoginCenter implements IActivityResult {
    /**
     * Request code under which the host receives the bind screen's result.
     */
    public static final int REQUEST_WECHAT_BIND_PHONE_CODE = 9527;

    private UMShareAPI umShareAPI;
    private Activity activity;
    /**
     * Set from the authorization result before the bind check runs; the binding path in
     * onCheckBind reads it, so it must be filled first.
     */
    private Map<String, String> weChatMap;
    private LoginStateEngine mLoginStateEngine;

    public WeChatLoginCenter(Activity activity) {
        if (umShareAPI == null) {
            umShareAPI = UMShareAPI.get(activity);
        }
        mLoginStateEngine = LoginStateEngine.getInstance(activity);
        this.activity = activity;
    }

    @Override
    public void request() {
        if (!umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            UIToolKit.getInstance().showToastShort(activity, "未安装微信");
            return;
        }
        // The analytics event is recorded before authorization starts, so it counts taps even if
        // authorization later fails.
        CountlyUtil.getInstance().markPointWithoutMap("quanguo_signin_dxlogin_wxclick");
        UMAuthListener umAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA s) {
                showLoading();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Without user info there is nothing to check, so loading stops and no request is
                // sent.
                if (map == null) {
                    hideLoading();
                    return;
                }
                weChatMap = map;
                checkWeChatBind(map);
                // After the bind check starts, the activity's SDK instance is set to require
                // authorization when fetching user info.
                UMShareConfig config = new UMShareConfig();
                config.isNeedAuthOnGetUserInfo(true);
                UMShareAPI.get(activity).setShareConfig(config);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                hideLoading();
                UIToolKit.getInstance().showToastShort(activity, "授权失败：" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                hideLoading();
                UIToolKit.getInstance().showToastShort(activity, "取消授权");
            }
        };
        umShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    private void showLoading() {
        // The progress dialog shows only when the host is a BaseActivity; other hosts show no
        // indicator.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressDialog();
        }
    }

    private void hideLoading() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgressDialog();
        }
    }

    private void checkWeChatBind(Map<String, String> map) {
        showLoading();
        ArrayMap<String, String> params = new ArrayMap<>();
        // The device id stored under "DEVICE_ID" is sent along with the openid from the
        // authorization map.
        params.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        params.put("openId", map.get("openid"));
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://app-server.example:7443/usercenter/wechat/isNeedBind")
                .params(params)
                .post()
                .executeForJson()
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject object) throws Exception {
                        // Loading is hidden first, whatever code comes back.
                        hideLoading();
                        String code = object.optString("code");
                        switch (code) {
                            case "0000":
                                JSONObject jsonObj = object.optJSONObject("data");
                                // A success code with no "data" object returns without any
                                // callback, leaving the user on the current screen.
                                if (jsonObj == null) {
                                    return;
                                }
                                // optBoolean defaults to false, so a missing field counts as
                                // already bound: the whole response is handed to doLogin and the
                                // host closes.
                                Boolean isNeedBind = jsonObj.optBoolean("isNeedBind");
                                if (isNeedBind) {
                                    onCheckBind(true, true, "");
                                } else {
                                    LoginUtil.getInstance().doLogin(activity, object, false, null);
                                    onCheckBind(true, false, "");
                                }
                                break;
                            // These codes show the message from the "data" object; if that object
                            // is missing, nothing is shown.
                            case "2202":
                            case "2206":
                            case "2205":
                            case "2213":
                            case "2401":
                            case "2402":
                            case "2403":
                            case "2001":
                            case "2208":
                                JSONObject data = object.optJSONObject("data");
                                if (data == null) {
                                    return;
                                }
                                String message = data.optString("message");
                                onCheckBind(false, true, message);
                                break;
                            // For code 6003, "data" is a plain string. It is passed as sendToNo
                            // with the openid to the verification screen, opened with request code
                            // 1103.
                            case "6003":
                                String sendToNo = object.optString("data");
                                String openId = map.get("openid");
                                onNewDevice(sendToNo, openId);
                                break;
                            // Unknown codes, like request errors, show a fixed message.
                            default:
                                onCheckBind(false, true, "人气太旺了");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        onCheckBind(false, true, "人气太旺了");
                    }
                });
    }

    private void onNewDevice(String sendToNo, String openId) {
        Intent intent = new Intent(activity, VerifyCodeLogInActivity.class);
        intent.putExtra("sendToNo", sendToNo);
        intent.putExtra("type", "weChat");
        intent.putExtra("openId", openId);
        activity.startActivityForResult(intent, 1103);
    }

    /**
     * Decision table: success with no binding needed closes via goBack; success with binding
     * needed uses quick bind or the bind screen; failure shows the message. For example, "0000"
     * with isNeedBind false gives (true, false) and goBack. Failure calls always pass needBind
     * true, which is not read on that path.
     */
    private void onCheckBind(boolean isSuccess, boolean needBind, String message) {
        if (isSuccess && !needBind) {
            goBack();
        } else if (isSuccess) {
            if (mLoginStateEngine.isQuickLoginEnable()) {
                mLoginStateEngine.doQuickBind(weChatMap);
            } else {
                Intent intent = new Intent(activity, WeChatBindActivity.class);
                // Every entry of the authorization map is copied as a string extra, so the bind
                // screen receives the same keys the SDK returned.
                for (Map.Entry<String, String> entry : weChatMap.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                activity.startActivityForResult(intent, REQUEST_WECHAT_BIND_PHONE_CODE);
            }
        } else {
            UIToolKit.getInstance().showToast(activity, message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the SDK, which needs it to complete WeChat authorization;
        // nothing else is done with the result here.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    private void goBack() {
        // The host closes only when it is a LoginRegisterActivity; any other host stays open after
        // login.
        if (activity instanceof LoginRegisterActivity) {
            ((LoginRegisterActivity) activity).goBack();
        }
    }
}
