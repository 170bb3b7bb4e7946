/*
 * Keeps the app's login, real-name and withdraw state in step with the server, and tells
 * registered listeners when it changes. One lazily created instance holds three watcher lists. The
 * Context overload of doLogin, doLogOut, updateAuth and doWithdraw each walk their matching list
 * after writing the new user record through SpHelper and the access token into ICityHttpOperation.
 * checkToken posts device and token details and, on the main thread, either refreshes the token,
 * logs out a locally logged-in user whom the server now treats as a guest, or reports failure. The
 * remaining helpers route to login, withdraw or verification screens through ARouter.
 */
package com.caldanor.icity.ib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.LoginBean;
import com.caldanor.icity.base.bean.LoginUserInfoBean;
import com.caldanor.icity.base.bean.UnLoginUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.model.CheckTokenBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {

    private static final String TAG = "LoginUtil";
    /**
     * Watchers are notified in the order they were registered. These lists have no
     * synchronization.
     */
    private ArrayList<LoginStateWatcher> loginStateWatchers = new ArrayList<>();
    private ArrayList<AuthStateWatcher> authStateWatchers = new ArrayList<>();
    private ArrayList<WithdrawStateWatcher> withdrawStateWatchers = new ArrayList<>();


    /**
     * The JVM initializes HOLDER only on the first getInstance call and only once, so INSTANCE is
     * created lazily and there is a single instance.
     */
    private static final class HOLDER {
        private static LoginUtil INSTANCE = new LoginUtil();
    }

    public static LoginUtil getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * Private so that HOLDER is the only place an instance is made.
     */
    private LoginUtil() {

    }

    /**
     * Duplicates are rejected through contains, which compares with equals. A watcher registered
     * twice is still notified only once.
     */
    public void registerWithdrawStateWatcher(WithdrawStateWatcher observer) {
        if (!withdrawStateWatchers.contains(observer)) {
            withdrawStateWatchers.add(observer);
        }
    }

    /**
     * Removing a watcher that was never registered leaves the list unchanged.
     */
    public void unReginsterWithdrawStateWatcher(WithdrawStateWatcher observer) {
        withdrawStateWatchers.remove(observer);
    }

    public void registerLoginStateWatcher(LoginStateWatcher observer) {
        if (!loginStateWatchers.contains(observer)) {
            loginStateWatchers.add(observer);
        }
    }

    public void unReginsterLoginStateWatcher(LoginStateWatcher observer) {
        loginStateWatchers.remove(observer);
    }

    public void registerAuthStateWatcher(AuthStateWatcher observer) {
        if (!authStateWatchers.contains(observer)) {
            authStateWatchers.add(observer);
        }
    }

    public void unReginsterAuthStateWatcher(AuthStateWatcher observer) {
        authStateWatchers.remove(observer);
    }

    /**
     * Records an analytics event only when the "accessToken" preference is non-empty. The stored
     * "custId" is sent as the userId segment.
     */
    public static void logEvent(String eventKey) {
        if (TextUtils.isEmpty(SpHelper.getInstance().readStringPreference("accessToken", "")))
            return;
        ArrayMap<String, String> segment = new ArrayMap<>();
        segment.put("from", "mobile");
        // When no "custId" is stored, the default of -1 is sent, so userId becomes the string
        // "-1".
        segment.put("userId", String.valueOf(SpHelper.getInstance().readIntPreference("custId", -1)));
        CountlyUtil.getInstance().markNormalPoint(eventKey, segment);
    }

    /**
     * Both screens start for result with request code 1100, so the calling activity's
     * onActivityResult receives the outcome. A user without real-name authentication is sent to
     * SMS verification with the stored phone number and the "cancellation" type. A logged-out user
     * is sent to login instead.
     */
    public void withdraw(Activity activity) {
        if (isLogin()) {
            if (SpHelper.getInstance().getUserInfoBean().isAuthenticate()) {
                // CLEAR_TOP together with SINGLE_TOP brings back an existing withdraw screen
                // instead of stacking a new copy.
                ARouter.getInstance().build("/withdraw/WithDrawActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .navigation(activity, 1100);
            } else { // 没有实名认证
                ARouter.getInstance().build("/user/VerifyCodeActivity")
                        .withString("sendToNo", SpHelper.getInstance().getUserInfoBean().getPhoneNum())
                        .withString("emsType", "cancellation")
                        .navigation(activity, 1100);
            }
        } else {
            toLogin("WithDrawActivity");
        }
    }

    /**
     * 返回是否是登陆态。
     */
    public boolean isLogin() {
        // Reads the cached user record only; no request is made to the server.
        return SpHelper.getInstance().getUserInfoBean().isLogin();
    }

    /**
     * 登录成功处理逻辑，如缓存用户信息等。
     */
    public void doLogin(Context context, JSONObject jsonObject, boolean isTokenLogin, String phoneNum) {
        // Handles two response shapes. In the non-token path "data" is a JSON string parsed into
        // LoginBean, and stored state is changed only when its scope is "login".
        if (!isTokenLogin) {
            LoginBean loginBean = FastJsonUtils.getObject(jsonObject.optString("data"), LoginBean.class);
            if (TextUtils.equals("login", loginBean.scope)) {
                // The cast requires the stored user record to be an UnLoginUserInfoBean or a
                // subtype; any other type throws ClassCastException.
                UnLoginUserInfoBean oldInfo = (UnLoginUserInfoBean) SpHelper.getInstance().getUserInfoBean();
                String ic;
                if (loginBean.customer != null) {
                    ic = loginBean.customer.inviteCode;
                } else {
                    ic = "";
                }
                String inviteCode;
                // A missing customer and an invalid invite code both end up as "", so login never
                // receives a null invite code.
                if (!StringUtil.isValidate(ic)) {
                    inviteCode = "";
                } else {
                    inviteCode = ic;
                }
                LoginUserInfoBean loginInfo =
                        UserInfoBean.login(SpHelper.getInstance().getUserInfoBean(), loginBean.mobilePhone,
                                3, loginBean.custId, loginBean.isPassWord, inviteCode);
                loginInfo.isLoginTypeChange = true;//登录类型和之前的不一致

                if (loginBean.customer != null && StringUtil.isValidate(loginBean.customer.registerCityCode)) {
                    loginInfo.setRegisterCityCode(loginBean.customer.registerCityCode);
                } else {
                    // A fixed default city code is used when there is no customer or its register
                    // city code fails StringUtil.isValidate.
                    loginInfo.setRegisterCityCode("659001");
                }
                // Cached core data is cleared only when a different customer logs in. For example,
                // stored custId 12 with a new custId 12 keeps the cache, while a new custId 34
                // clears it and stores 34.
                if (oldInfo.custId != loginBean.custId) {
                    ICityDbOperate.getInstance().cleanCoreData();
                    SpHelper.getInstance().writeToPreferences("custId", loginBean.custId);
                }
                //认证
                if (TextUtils.equals("1", loginBean.isRealName)) {
                    AuthUserInfoBean authInfo =
                            UserInfoBean.authenticate(loginInfo, loginBean.idCard, loginBean.custName,
                                    loginBean.checkPhone, loginBean.faceRealNameCheck, loginBean.phoneRealNameCheck);
                    SpHelper.getInstance().refreshUserInfo(authInfo);
                } else {
                    SpHelper.getInstance().refreshUserInfo(loginInfo);
                }
                ICityHttpOperation.getInstance().setAccessToken(loginBean.accessToken);
            }


        } else {
            // In the token path "data" is a JSON object holding "accessToken" and "customer"
            // objects. If "data" or "accessToken" is absent, the following calls throw
            // NullPointerException. "customer" may be absent.
            JSONObject dataJson = jsonObject.optJSONObject("data");
            JSONObject accessToken = dataJson.optJSONObject("accessToken");
            JSONObject customer = dataJson.optJSONObject("customer");

            // Unlike the other path, the cache is cleared on every token login, whatever the
            // custId.
            ICityDbOperate.getInstance().cleanCoreData();
            String access_token = accessToken.optString("access_token");
            // optInt yields 0 when "custId" is missing.
            int custId = accessToken.optInt("custId");
            LoginUserInfoBean loginInfo =
                    UserInfoBean.login(SpHelper.getInstance().getUserInfoBean(), phoneNum, 3, custId, customer != null ? customer.optString("inviteCode") : "");
            if (customer != null && StringUtil.isValidate(customer.optString("registerCityCode"))) {
                loginInfo.setRegisterCityCode(customer.optString("registerCityCode"));
            } else {
                loginInfo.setRegisterCityCode("659001");
            }
            SpHelper.getInstance().refreshUserInfo(loginInfo);
            ICityHttpOperation.getInstance().setAccessToken(access_token);
        }

        // Every watcher is told true once either branch has finished.
        for (int i = 0; i < loginStateWatchers.size(); i++) {
            LoginStateWatcher watcher = loginStateWatchers.get(i);
            LogProxy.d(TAG, "doLogin: " + watcher);
            watcher.onLoginStateChanged(true);
        }

    }

    /**
     * 登录成功处理逻辑，如缓存用户信息等。
     */
    public void doLogin(JSONObject jsonObject, boolean isTokenLogin, String phoneNum) {
        // Runs the same steps as the Context overload, but notifies no LoginStateWatcher at the
        // end.
        if (!isTokenLogin) {
            LoginBean loginBean = FastJsonUtils.getObject(jsonObject.optString("data"), LoginBean.class);
            if (TextUtils.equals("login", loginBean.scope)) {
                UnLoginUserInfoBean oldInfo = (UnLoginUserInfoBean) SpHelper.getInstance().getUserInfoBean();
                String ic;
                if (loginBean.customer != null) {
                    ic = loginBean.customer.inviteCode;
                } else {
                    ic = "";
                }
                String inviteCode;
                if (!StringUtil.isValidate(ic)) {
                    inviteCode = "";
                } else {
                    inviteCode = ic;
                }
                LoginUserInfoBean loginInfo =
                        UserInfoBean.login(SpHelper.getInstance().getUserInfoBean(), loginBean.mobilePhone,
                                3, loginBean.custId, loginBean.isPassWord, inviteCode);
                loginInfo.isLoginTypeChange = true;//登录类型和之前的不一致

                if (loginBean.customer != null && StringUtil.isValidate(loginBean.customer.registerCityCode)) {
                    loginInfo.setRegisterCityCode(loginBean.customer.registerCityCode);
                } else {
                    loginInfo.setRegisterCityCode("659001");
                }
                if (oldInfo.custId != loginBean.custId) {
                    ICityDbOperate.getInstance().cleanCoreData();
                    SpHelper.getInstance().writeToPreferences("custId", loginBean.custId);
                }
                //认证
                if (TextUtils.equals("1", loginBean.isRealName)) {
                    AuthUserInfoBean authInfo =
                            UserInfoBean.authenticate(loginInfo, loginBean.idCard, loginBean.custName,
                                    loginBean.checkPhone, loginBean.faceRealNameCheck, loginBean.phoneRealNameCheck);
                    SpHelper.getInstance().refreshUserInfo(authInfo);
                } else {
                    SpHelper.getInstance().refreshUserInfo(loginInfo);
                }
                ICityHttpOperation.getInstance().setAccessToken(loginBean.accessToken);
            }

        } else {
            JSONObject dataJson = jsonObject.optJSONObject("data");
            JSONObject accessToken = dataJson.optJSONObject("accessToken");
            JSONObject customer = dataJson.optJSONObject("customer");

            ICityDbOperate.getInstance().cleanCoreData();
            String access_token = accessToken.optString("access_token");
            int custId = accessToken.optInt("custId");
            LoginUserInfoBean loginInfo =
                    UserInfoBean.login(SpHelper.getInstance().getUserInfoBean(), phoneNum, 3, custId, customer != null ? customer.optString("inviteCode") : "");
            if (customer != null && StringUtil.isValidate(customer.optString("registerCityCode"))) {
                loginInfo.setRegisterCityCode(customer.optString("registerCityCode"));
            } else {
                loginInfo.setRegisterCityCode("659001");
            }
            SpHelper.getInstance().refreshUserInfo(loginInfo);
            ICityHttpOperation.getInstance().setAccessToken(access_token);
        }

    }


    /**
     * 注销登录
     */
    public void doLogOut(String accessToken) {
        // The logged-out record is derived from the current one. The token passed in replaces the
        // old one, so later requests carry it.
        UnLoginUserInfoBean logoutInfo = UserInfoBean.logout(SpHelper.getInstance().getUserInfoBean());
        logoutInfo.isLoginTypeChange = true;//登录类型和之前的不一致

        ICityHttpOperation.getInstance().setAccessToken(accessToken);
        SpHelper.getInstance().refreshUserInfo(logoutInfo);
        // Blanks the stored "SIGN_NO" so the next user does not inherit it.
        SpHelper.getInstance().writeToPreferences("SIGN_NO", "");

        for (LoginStateWatcher watcher : loginStateWatchers) {
            watcher.onLoginStateChanged(false);
        }

    }

    /**
     * The token fields are serialized with fastjson into a single string and sent as the
     * "jsonTokens" form parameter, with headers on.
     */
    public void checkToken(String type, ICheckTokenLisenter callBack) {
        CheckTokenBean tokens = new CheckTokenBean();
        tokens.setDeviceToken(SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        tokens.setAccessToken(ICityHttpOperation.getInstance().getAccessToken());
        tokens.setOs("android");
        tokens.setType(type);
        tokens.setPushToken(SpHelper.getInstance().readStringPreference("jPushRegisterId"));
        tokens.setModel(Build.MANUFACTURER + " " + Build.MODEL);
        tokens.setOsVersion(Build.VERSION.RELEASE);
        // The same hard-coded app version string appears in getCheckTokenParams, so the two must
        // be changed together.
        tokens.setAppVersion("5.2.25");
        String jsonTokens = com.alibaba.fastjson.JSONObject.toJSONString(tokens);
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("jsonTokens", jsonTokens);
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://app.example:7443/usercenter/access/checkToken.v.2.0")
                .params(params)
                .post()
                .executeForJson()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> {
                    // Only response code "0000" is acted on. Any other code ends without calling
                    // any callback method.
                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                        // If "data" is missing, json is null and the next call throws. RxJava then
                        // routes that to the error consumer, which calls onLoginFail.
                        JSONObject json = jsonObject.optJSONObject("data");
                        String scope = json.optString("scope");
                        String accessToken = json.optString("access_token");
                        if (TextUtils.equals("login", scope)) {
                            // An empty token in a "login" reply keeps the current token, but
                            // onLoginSuccess still fires.
                            if (!TextUtils.isEmpty(accessToken)) {
                                ICityHttpOperation.getInstance().setAccessToken(accessToken);
                            }
                            if (callBack != null) {
                                callBack.onLoginSuccess();
                            }
                        } else if (TextUtils.equals("guest", scope)) {//未登录
                            // A "guest" scope while the local record says logged in is treated as
                            // the account being signed out elsewhere. A guest reply for a user
                            // already logged out does nothing.
                            if (isLogin()) {//之前的状态为已登陆,判断为踢线
                                // When the reply has no token, doLogOut is skipped and local state
                                // stays logged in, yet onLoginOut is still called.
                                if (!TextUtils.isEmpty(accessToken)) {
                                    LoginUtil.getInstance().doLogOut(accessToken);
                                }
                                if (callBack != null) {
                                    callBack.onLoginOut();
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parsing errors both end here. callBack may be null, so it is
                        // checked first.
                        if (callBack != null) {
                            callBack.onLoginFail();
                        }
                    }
                });
    }

    /**
     * Builds the same fields as checkToken, but nests them as a JSON object under "jsonTokens"
     * instead of a serialized string. If a put throws JSONException, the partly filled params
     * object is returned.
     */
    public JSONObject getCheckTokenParams(String type) {
        JSONObject params = new JSONObject();
        JSONObject jsonKeys = new JSONObject();
        try {
            jsonKeys.put("accessToken", ICityHttpOperation.getInstance().getAccessToken());
            jsonKeys.put("appVersion", "5.2.25");
            jsonKeys.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
            jsonKeys.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            jsonKeys.put("os", "android");
            jsonKeys.put("osVersion", Build.VERSION.RELEASE);
            jsonKeys.put("pushToken", SpHelper.getInstance().readStringPreference("jPushRegisterId"));
            jsonKeys.put("type", type);
            params.put("jsonTokens", jsonKeys);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 跳转到登录界面。
     */
    public void toLogin(String comefrom) {
        ARouter.getInstance()
                .build("/login/LoginActivity")
                .withString("comefrom", comefrom).navigation();
    }

    // 用户通过在线申请认证，通过了
    public void updateAuth(UserInfoBean userInfoBean, String idCard, String custName,
                           String checkPhone,
                           boolean faceRealNameCheck,
                           boolean phoneRealNameCheck, String nickName) {
        // Upgrades the given record to an authenticated one, applies the nickname, stores it, and
        // then tells every auth watcher true.
        AuthUserInfoBean authInfo =
                UserInfoBean.authenticate(userInfoBean, idCard, custName, checkPhone,
                        faceRealNameCheck,
                        phoneRealNameCheck);
        authInfo.setNickName(nickName);
        SpHelper.getInstance().refreshUserInfo(authInfo);

        for (int i = 0; i < authStateWatchers.size(); i++) {
            AuthStateWatcher watcher = authStateWatchers.get(i);
            LogProxy.d(TAG, "doLogin: " + watcher);
            watcher.onAuthStateChanged(true);
        }
    }

    /**
     * 登陆，认证状态监听者。
     */
    public interface LoginStateWatcher {

        /**
         * Receives true from the Context overload of doLogin and false from doLogOut.
         */
        void onLoginStateChanged(boolean isLogin);
    }

    public interface AuthStateWatcher {

        /**
         * The code here calls it only with true, from updateAuth.
         */
        void onAuthStateChanged(boolean isAuth);
    }

    public interface WithdrawStateWatcher {

        void onWithdrawStateChanged();
    }

    /**
     * Only notifies watchers, in registration order; it changes no stored state.
     */
    public void doWithdraw() {
        for (int i = 0; i < withdrawStateWatchers.size(); i++) {
            WithdrawStateWatcher watcher = withdrawStateWatchers.get(i);
            watcher.onWithdrawStateChanged();
        }
    }

    /**
     * Callbacks for checkToken: onLoginSuccess for a "login" scope, onLoginOut for a "guest" scope
     * while logged in locally, and onLoginFail for any request or handler error.
     */
    public interface ICheckTokenLisenter {
        void onLoginSuccess();

        void onLoginOut();

        void onLoginFail();
    }
}
