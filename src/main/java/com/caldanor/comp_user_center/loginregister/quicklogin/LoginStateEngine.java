/*
 * Runs one-tap login and one-tap WeChat binding from a single shared instance. A caller starts a
 * flow with doQuickLogin or doQuickBind, and QuickLoginMachine runs the carrier authorization. The
 * machine hands a token back through onQuickLoginTokenGet, which passes it to LoginPresenterImpl
 * for the server call that matches the machine's operation type. The presenter answers through the
 * LoginView and WeChatCheckView callbacks. These either close the authorization page or open a
 * follow-up screen. Failures go through onErrorOccur, which opens the ordinary login or bind
 * screen and then calls reset, so the next getInstance builds a fresh engine.
 */
package com.caldanor.comp_user_center.loginregister.quicklogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.loginregister.activity.LoginPwdActivity;
import com.caldanor.comp_user_center.loginregister.activity.LoginRegisterActivity;
import com.caldanor.comp_user_center.loginregister.activity.PreWeChatBindActivity;
import com.caldanor.comp_user_center.loginregister.activity.VerifyCodeLogInActivity;
import com.caldanor.comp_user_center.loginregister.activity.WeChatBindActivity;
import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.comp_user_center.loginregister.presenter.LoginPresenterImpl;
import com.caldanor.icity.base.app.ActivityLifecycleListener;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.util.LoginUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录入口管理工具
 * 角色：封装下层接口，向上暴露接口
 * 通过传入不同type区分一键登录与一键绑定
 */

public class LoginStateEngine implements LoginContract.LoginView, LoginContract.WeChatCheckView {
    private static final String TAG = "LoginStateEngine";
    /** 本类的单例对象 */
    private static LoginStateEngine instance;
    /** 业务层接口实现 */
    private LoginPresenterImpl presenter;
    /** 状态机 */
    private QuickLoginMachine quickLoginMachine;
    /** 弱引用阻止内存泄漏 */
    private WeakReference<Context> mContext;

    /** 应用级context */
    private Context appContext;

    /** 保存微信登录以来的openid等数据 */
    private Map<String, String> weChatMap;

    /**
     * Carrier modes for which a token is sent to the server; any other mode reported by the
     * machine sends onQuickLoginTokenGet to the error fallback.
     */
    private static List<String> SUPPORT_CARRIERS = new ArrayList<>(Arrays.asList("mobile", "unicom", "telecom"));


    public static final int TIME_OUT = 3;


    /**
     * Uses double-checked creation of the shared engine. Later calls replace the weak context with
     * the caller's, so screens opened afterwards start from the most recent caller. Because the
     * Context is only weakly held, a finished Activity can still be collected.
     */
    public static LoginStateEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginStateEngine.class) {
                if (instance == null) {
                    instance = new LoginStateEngine(context);
                } else {
                    instance.mContext = new WeakReference<>(context);
                }
            }
        } else {
            instance.mContext = new WeakReference<>(context);
        }
        return instance;
    }

    /**
     * Resets the machine and drops the shared instance, so the next getInstance constructs a new
     * engine with a new presenter; this object's fields stay set and still point at the reset
     * machine.
     */
    private void reset() {
        quickLoginMachine.reset();
        instance = null;
    }

    /**
     * appContext is taken from the passed context so the presenter, the machine and the toasts use
     * a context that outlives any one Activity; context must be non-null because
     * getApplicationContext is called on it.
     */
    private LoginStateEngine(Context context) {
        this.mContext = new WeakReference<>(context);
        appContext = context.getApplicationContext();
        presenter = new LoginPresenterImpl(appContext, this);
        quickLoginMachine = QuickLoginMachine.getInstance(appContext, this);
    }

    public void doQuickLogin() {
        // Nothing starts when LoginUtil reports a user already logged in.
        if (LoginUtil.getInstance().isLogin()) {
            return;
        }
        if (isQuickLoginEnable()) {
            quickLoginMachine.doQuickLogin();
        } else {
            UIToolKit.getInstance().showToastShort(appContext,"当前网络环境不支持一键登录,请切换登录方式");
        }
    }

    // 更换设备加密登录
    private void doNewDeviceLogin(String phone, String mode, String token) {
        // The Activity context may already be collected; then no screen opens and the
        // authorization page is not closed either.
        Context ctx = mContext.get();
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(ctx, LoginPwdActivity.class);
        intent.putExtra("type", QuickLoginInterface.TYPE_QUICK);
        intent.putExtra("phone", phone);
        intent.putExtra("token", token);
        intent.putExtra("mode", mode);
        // Android requires NEW_TASK when an Activity is started from a non-Activity context, which
        // the weak reference may hold.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        // Closes the authorization page; unlike onErrorOccur, reset is not called, so the engine
        // and machine stay in place.
        quickLoginMachine.goBackAfterLoginResult();
    }

    public void doQuickBind(Map<String, String> weChatMap) {
        // The WeChat data must be stored before the machine returns a token, because the bind
        // request in onQuickLoginTokenGet and the fallback in onErrorOccur both read it.
        this.weChatMap = weChatMap;
        quickLoginMachine.doQuickBind();
    }

    public Map<String, String> getWeChatMap() {
        return weChatMap;
    }

    public void onQuickLoginTokenGet(String token) {
        // The token is forwarded only for a supported carrier mode; the operation type then picks
        // login or bind, and a type that is neither leaves the token unused with no callback.
        if (SUPPORT_CARRIERS.contains(quickLoginMachine.getMode())) {
            String operateType = quickLoginMachine.getOperationType();
            if (TextUtils.equals(operateType, QuickLoginInterface.TYPE_LOGIN)) {
                presenter.doQuickLogin(token, quickLoginMachine.getMode());
            } else if (TextUtils.equals(operateType, QuickLoginInterface.TYPE_BIND)) {
                presenter.doQuickBind(token, weChatMap, quickLoginMachine.getMode());
            }
        } else {
            onErrorOccur();
        }
    }

    /**
     * Copies each entry with a non-null value into a new JSONObject, so {k1=a, k2=null} becomes
     * {"k1":"a"}; a JSONException stops the copy and null is returned, which doNewDeviceBind
     * treats as no openIds extra.
     */
    public JSONObject toJsonObject(ArrayMap<String, String> openidData) {
        JSONObject openidJson = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : openidData.entrySet()) {
                Object value = entry.getValue();
                if (value != null && value instanceof String) {
                    openidJson.put(entry.getKey(), entry.getValue());
                }
            }
            return openidJson;
        } catch (JSONException e) {

        }
        return null;
    }

    /**
     *
     * 登录过程中遇到任何问题，都回退
     * 1.一键登录失败，就回退到普通登录界面重新登录
     * 2.一键绑定失败，就回退到普通绑定界面重新绑定
     *
     */
    public void onErrorOccur() {
        String operationType = quickLoginMachine.getOperationType();
        Context ctx = mContext.get();
        if (ctx != null) {
            if (operationType.equals(QuickLoginInterface.TYPE_LOGIN)) {
                Intent intent = new Intent(ctx, LoginRegisterActivity.class);
                intent.putExtra("quick_login", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                quickLoginMachine.goBackAfterLoginResult();
            } else if (operationType.equals(QuickLoginInterface.TYPE_BIND)) {
                Intent intent = new Intent(ctx, WeChatBindActivity.class);
                // Each saved WeChat entry becomes a string extra, so WeChatBindActivity receives
                // the same keys doQuickBind was given; weChatMap must be non-null on this path.
                for (Map.Entry<String, String> entry : weChatMap.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                quickLoginMachine.goBackAfterLoginResult();
            }
        } else {
            // Without a context neither fallback screen opens, but reset below still runs.
            LogProxy.i(TAG, "context is null,if activity has destroyed?");
        }
        // reset runs on every path, so after any error the next getInstance call builds a fresh
        // engine and machine.
        reset();
    }


    // 一键登录接口返回结果
    @Override
    public void onQuickLoginResult(boolean result, String msg) {
        if (result) {
            // Success only closes the authorization page; reset is not called here.
            quickLoginMachine.goBackAfterLoginResult();
        } else {
            // msg is compared as a result code: 2008 gets its own toast, while 0013 and every
            // other code show the generic failure toast, and each branch then falls back through
            // onErrorOccur.
            if (msg.equalsIgnoreCase("0013")) {
                UIToolKit.getInstance().showToastShort(appContext, "一键登录失败，请尝试其他方式");
                onErrorOccur();
            } else if (msg.equals("2008")) {//由于用户注销，而导致操作失败
                UIToolKit.getInstance().showToastShort(appContext, "用户注销中");
                onErrorOccur();
            } else {
                UIToolKit.getInstance().showToastShort(appContext, "一键登录失败，请尝试其他方式");
                onErrorOccur();
            }
        }
    }

    // 一键绑定接口返回结果
    @Override
    public void onQuickBindResult(boolean result) {
        // Success closes the page and resets at once; failure resets inside onErrorOccur, so both
        // outcomes drop the shared instance.
        if (result) {
            UIToolKit.getInstance().showToastShort(appContext, "绑定成功");
            quickLoginMachine.goBackAfterLoginResult(); // 关闭授权页面
            reset();
        } else {
            UIToolKit.getInstance().showToastShort(appContext, "一键绑定失败，请尝试其他方式");
            onErrorOccur();
        }
    }

    // 跳转更换设备登录界面
    @Override
    public void onNewDeviceLogin(String userID, String mode, String token) {
        // Ignored unless the machine is in a login operation; userID is passed on as the phone
        // extra.
        if (quickLoginMachine.getOperationType().equals(QuickLoginInterface.TYPE_LOGIN)) {
            doNewDeviceLogin(userID, mode, token);
        }
    }

    // 跳转更换设备绑定界面
    @Override
    public void onNewDeviceBind(String userID, ArrayMap<String, String> openIDData) {
        // Ignored unless the machine is in a bind operation.
        if (quickLoginMachine.getOperationType().equals(QuickLoginInterface.TYPE_BIND)) {
            doNewDeviceBind(userID, openIDData);
        }
    }

    /**
     * 跳转更换设备验证码登录界面
     */
    private void doNewDeviceBind(String userID, ArrayMap<String, String> openIDData) {
        Context ctx = mContext.get();
        if (ctx == null) {
            return;
        }
        // The verification screen gets the user ID as sendToNo and the openid data as a JSON
        // string under openIds; that extra is left out when toJsonObject returns null.
        Intent intent = new Intent(ctx, VerifyCodeLogInActivity.class);
        intent.putExtra("sendToNo", userID);
        intent.putExtra("type", "QuickWeChatBind");
        JSONObject openIDJson = toJsonObject(openIDData);
        if (openIDJson != null) {
            intent.putExtra("openIds", openIDJson.toString());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
        quickLoginMachine.goBackAfterLoginResult();
    }

    /**
     * 通知状态机结束授权流程
     */
    public void goBackAfterLoginResult() {
        // Reads the field once into a local and returns without action when no machine exists.
        QuickLoginMachine mQuickLoginMachine = quickLoginMachine;
        if (mQuickLoginMachine == null) {
            return;
        }
        mQuickLoginMachine.goBackAfterLoginResult();
    }

    @Override
    public void onCheckBind(boolean isBinded, boolean isMultipleBind, String message) {

    }


    @Override
    public void onCheckUserBinded(boolean isBinded) {
        // For a user with no binding, the pre-bind screen opens only if UMShareAPI reports WeChat
        // installed for the top Activity; a bound user is just reset.
        if (!isBinded) {
            Context ctx = mContext.get();
            if (ctx != null) {
                Activity activity = ActivityLifecycleListener.getInstance().getTopActivity();
                if (UMShareAPI.get(ctx).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    Intent intent = new Intent(ctx, PreWeChatBindActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                }
            } else {
                LogProxy.i(TAG, "context is null,if activity has destroyed?");
            }
        }
        // reset runs whether or not a screen was opened.
        reset();
    }

    /**
     * Returns false, so doQuickLogin shows the unsupported-network toast and never starts the
     * machine.
     */
    public boolean isQuickLoginEnable() {
        return false;
    }
}
