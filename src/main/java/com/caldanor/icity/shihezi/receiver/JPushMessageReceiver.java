/*
 * Handles JPush broadcasts for registration, received notifications and opened notifications. A
 * registration id is compared with the one stored in SpHelper and uploaded only when it changed. A
 * received notification either triggers a UI refresh broadcast or raises the launcher badge. An
 * opened notification's extras are parsed into a JPushBean in the jPushBean field; doOpen routes
 * it in the foreground, and gotoSplash hands it to SplashActivity in the background.
 */
package com.caldanor.icity.shihezi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cn.jpush.android.api.JPushInterface;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.ib.util.ShortcutBadgerUtil;
import com.caldanor.icity.shihezi.core.ShellActivityLifecycleListener;
import com.caldanor.icity.shihezi.modules.splash.view.SplashActivity;
import com.caldanor.icity.shihezi.util.ShellClickHelperUtil;

import io.reactivex.functions.Consumer;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushMessageReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushMessageReceiver";

    /**
     * Shared between goTo and gotoSplash. gotoSplash reads this field rather than a parameter, so
     * goTo must set it before doOpen runs.
     */
    private JPushBean jPushBean;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogProxy.i(TAG, "onReceive: " + intent + ", context:" + context);
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();

        // Broadcasts without an action are dropped before the extras are touched.
        if (action == null) {
            return;
        }

        switch (action){
            case "cn.jpush.android.intent.REGISTRATION":
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogProxy.i(TAG, "onReceive: " + regId);
                if(!TextUtils.isEmpty(regId)) {
                    // Comparing with the stored id first means the server is called only on a
                    // change; a repeated "abc" registration just rewrites the same preferences.
                    if(!TextUtils.equals(regId, SpHelper.getInstance().readStringPreference("jPushRegisterId"))){
                        updatePushToken(regId);
                    }
                    SpHelper.getInstance().writeToPreferences("jPushRegisterId", regId);
                    SpHelper.getInstance().writeToPreferences("IS_RECEIVE_PUSHTOKEN", true);
                }else{
                    SpHelper.getInstance().writeToPreferences("IS_RECEIVE_PUSHTOKEN", false);
                    SpHelper.getInstance().removeValueForKey("jPushRegisterId");
                }
                break;
            case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                sendBroadCast(context,bundle);
                break;
            case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                try {
                    // The extras string must itself be a JSON object; goTo then parses a second
                    // JSON string nested under "result".
                    JSONObject extraJson = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    LogProxy.d(TAG, "onReceive: " + extraJson.toString());
                    goTo(context,notificationId,extraJson);
                } catch (JSONException e) {
                    // malformed extras are ignored
                }
                break;
            // Connection changes are accepted but do nothing.
            case "cn.jpush.android.intent.CONNECTION":
                break;
        }


    }

    /**
     * Posts the stored DEVICE_ID with the new push token and retries once on failure. Both
     * callbacks are empty, so the response and any error are discarded; the caller saves the
     * preference regardless.
     */
    private void updatePushToken(String pushToken) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("deviceToken",SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        params.put("pushToken",pushToken);
        builder.url("https://app.example:7443/usercenter/access/updatePushTokenByDeviceToken.v.2.0").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        builder.execute().subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    private void goTo(Context context, int notificationId, JSONObject extraJson) throws JSONException {
        // Only the "result" key is used. Its value is a JSON string such as
        // {"open":"news","value":{"id":"12"}}, which gives a bean with open "news" and id "12".
        // Without that key the field is not reassigned before doOpen.
        Iterator<String> iterator = extraJson.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if(TextUtils.equals("result", key)) {
                String result = extraJson.optString(key);
                LogProxy.d(TAG, "goTo: " + result);
                jPushBean = new JPushBean(new JSONObject(result));
                if (jPushBean == null) {
                    JPushInterface.clearNotificationById(context, notificationId);
                    return;
                }
            }
        }
        doOpen(context,jPushBean);
    }

    private void sendBroadCast(Context context, Bundle bundle) {
        // The foreground state comes from the shell lifecycle listener. In the foreground a plain
        // action broadcast lets open screens refresh; in the background the app icon badge count
        // is raised.
        if (ShellActivityLifecycleListener.getInstance().isAppForeground()) {//程序正在前台运行
            LogProxy.d(TAG, "sendBroadCast:[PushReceiver] 程序正在前台运行 发送广播: ");
            Intent intentReceiver = new Intent("action.msg.updateUI");
            context.sendBroadcast(intentReceiver);
        } else {//在后台运行
            ShortcutBadgerUtil.getInstance(context).addBadgeCount();
        }
    }


    private void doOpen(Context context, JPushBean bean) {
        // In the foreground a null bean returns at once, and fmessage and frequest open the friend
        // screens and return; none of these mark the msgId. Every other type goes through the
        // notice-state check. In the background the app restarts at the splash screen, and the
        // msgId is marked whenever the bean is not null.
        if (ShellActivityLifecycleListener.getInstance().isAppForeground()) {
            if (bean == null) {
                return;
            }
            if (bean.getOpen().equals("fmessage")) {
                ClickHelperUtil.doJumpMyFriends();
                return;
            }
            if (bean.getOpen().equals("frequest")) {
                ClickHelperUtil.doJumpFriendsReq();
                return;
            }
            ShellClickHelperUtil.getInstance().doJumpWithCheckNoticeState(bean);
        } else {
            gotoSplash(context);
        }
        if (null != bean) {
            CountlyUtil.getInstance().markNotificationMsgPoint(bean.getMsgId());
        }
    }

    private void gotoSplash(Context context) {
        try {
            Intent intent = new Intent(context, SplashActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TASK
            // drops any existing task so the splash screen starts fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Bundle bundle = new Bundle();
            // The bean is passed under its simple class name, "JPushBean", so the reading side
            // needs that same key.
            bundle.putParcelable(JPushBean.class.getSimpleName(), jPushBean);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
