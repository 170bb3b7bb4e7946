/*
 * Drives verification-code login and WeChat login or binding for a login screen, passing each
 * outcome to the view. Every action sends one HTTP request through RxJava and moves the result
 * onto the Android main thread. It reads the reply's "code" field and turns it into one view
 * callback that carries a success flag and a message. On success it hands the full reply to
 * LoginUtil before it tells the view. The verification-code request is the one subscription kept
 * in the shared CompositeDisposable, which unSubscribe clears.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.loginregister.contract.VerifyCodeLogInContract;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class VerifyCodeLogInPresenter implements VerifyCodeLogInContract.VerifyCodeLogInPresenter {

    /**
     * Set once in the constructor and never null-checked; every result and failure path reports
     * through it.
     */
    private VerifyCodeLogInContract.VerifyCodeLogInView verifyCodeView;
    private LoginRemoteDataSource loginRemoteDataSource;
    /**
     * Holds the getVerifyCode subscriptions so that unSubscribe can dispose any request still in
     * flight.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public VerifyCodeLogInPresenter(VerifyCodeLogInContract.VerifyCodeLogInView verifyCodeView) {
        this.verifyCodeView = verifyCodeView;
        // Uses the shared singleton, so every presenter instance talks to the same data source.
        loginRemoteDataSource = LoginRemoteDataSource.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void getVerifyCode(String phone, String type) {

        // getCode emits the raw reply text; observeOn makes both consumers below run on the UI
        // thread, where the view can be touched.
        compositeDisposable.add(loginRemoteDataSource.getCode(phone, type).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Text that is not valid JSON throws here; RxJava passes that throw to the
                        // error consumer, so the user sees the generic failure message.
                        JSONObject jsonObject = new JSONObject(s);
                        // optString returns "" when "code" is absent, so such a reply falls
                        // through to the default branch.
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                verifyCodeView.showVerifyCode(true, "验证码发送成功");
                                break;
                            case "2608":
                                verifyCodeView.showVerifyCode(false, "该账户关闭了短信登录功能");
                                break;
                            // For these codes the server's own "message" is shown; if that field
                            // is missing the view gets an empty string.
                            case "2201":
                            case "2001":
                            case "2204":
                            case "2209":
                            case "2210":
                            case "2609":
                            case "2401":
                            case "2404":
                                verifyCodeView.showVerifyCode(false, jsonObject.optString("message"));
                                break;
                            default:
                                // Unknown codes get fixed text with the code in brackets, e.g.
                                // code "5003" ends the message with "[5003]".
                                verifyCodeView.showVerifyCode(false, "人气太旺了[" + code + "]");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parse failures show the same text as above but with no
                        // bracketed code.
                        verifyCodeView.showVerifyCode(false, "人气太旺了");
                    }
                }));
    }

    @Override
    public void doLogin(String phone, String pwd, String verifyCode) {
        // passwordLogin emits an already parsed JSONObject and sends the password and the
        // verification code together.
        loginRemoteDataSource.passwordLogin(phone, pwd, verifyCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                // LoginUtil receives the whole reply before the view hears of
                                // success, so anything the view does next runs after that call
                                // returns.
                                LoginUtil.getInstance().doLogin(null, jsonObject, false, null);
                                verifyCodeView.handleLogin(true, "登录成功");
                                break;
                            case "2001":
                            case "2202":
                            case "2205":
                            case "2206":
                            case "2208":
                            case "2213":
                            case "2401":
                            case "2402":
                            case "2403":
                                verifyCodeView.handleLogin(false, jsonObject.optString("message"));
                                break;
                            // This code gets fixed text instead of the server message.
                            case "2008":
                                verifyCodeView.handleLogin(false, "用户注销中");
                                break;

                            // Also catches an empty code from a reply with no "code" field.
                            default:
                                verifyCodeView.handleLogin(false, "登录失败");

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        verifyCodeView.handleLogin(false, "登录失败");
                    }
                });
    }


    @Override
    public void doWeChatLogin(String openId, String verificationCode) {


        // The device token comes from the stored "DEVICE_ID" preference and is sent with the
        // WeChat openId and the code the user typed.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        params.put("openId", openId);
        params.put("verifyCode", verificationCode);
        // executeForJson emits a parsed JSONObject, while the two bind methods use execute and
        // parse the reply text themselves.
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://app.example:7443/usercenter/wechat/isNeedBind")
                .params(params)
                .post()
                .executeForJson().observeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                // A success code with no "data" object leaves the switch early:
                                // LoginUtil is not called and the view gets no callback.
                                if (jsonObject.optJSONObject("data") == null) {
                                    break;
                                }
                                LoginUtil.getInstance().doLogin(null, jsonObject, false, null);
                                verifyCodeView.handleLogin(true, "登录成功");
                                break;
                            // Same code list and messages as in doLogin.
                            case "2001":
                            case "2202":
                            case "2205":
                            case "2206":
                            case "2208":
                            case "2213":
                            case "2401":
                            case "2402":
                            case "2403":
                                verifyCodeView.handleLogin(false, jsonObject.optString("message"));
                                break;
                            case "2008":
                                verifyCodeView.handleLogin(false, "用户注销中");
                                break;

                            default:
                                verifyCodeView.handleLogin(false, "登录失败");

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        verifyCodeView.handleLogin(false, "登录失败");
                    }
                });
    }

    @Override
    public void doWeChaBind(String loginName, String verificationCode, ArrayMap<String, String> arrayMap) {
        // Writes into the caller's map and replaces any "verifyCode" entry already there; every
        // other entry is sent as given.
        arrayMap.put("verifyCode", verificationCode);

        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://app.example:7443/usercenter/wechat/bind")
                .params(arrayMap)
                .post()
                .execute().observeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                // Passes "" as the last argument, where the login methods pass
                                // null.
                                LoginUtil.getInstance().doLogin(null, jsonObject, false, "");
                                // A successful bind reports an empty message.
                                verifyCodeView.onBindWeChat(true, "");
                                break;
                            case "2001":
                            case "2202":
                            case "2205":
                            case "2206":
                            case "2208":
                            case "2213":
                            case "2401":
                            case "2402":
                            // No separate "2008" case here, so that code gets the default failure
                            // text.
                            case "2403":
                                verifyCodeView.onBindWeChat(false, jsonObject.optString("message"));
                                break;

                            default:
                                verifyCodeView.onBindWeChat(false, "登录失败");

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        verifyCodeView.onBindWeChat(false, "登录失败");
                    }
                });


    }

    @Override
    public void doWeChaQuickBind(String verificationCode, ArrayMap<String, String> arrayMap) {
        // Mutates the caller's map in the same way as doWeChaBind.
        arrayMap.put("verifyCode", verificationCode);

        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://app.example:7443/usercenter/wechat/oneClickBind")
                .params(arrayMap)
                .post()
                .execute().observeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                LoginUtil.getInstance().doLogin(null, jsonObject, false, "");
                                verifyCodeView.onBindWeChat(true, "");
                                break;
                            // Every code other than "0000" gives the same fixed text; the server
                            // message is never shown for this request.
                            default:
                                verifyCodeView.onBindWeChat(false, "登录失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        verifyCodeView.onBindWeChat(false, "登录失败");
                    }
                });
    }


    @Override
    public void unSubscribe() {
        // clear disposes the held subscriptions but, unlike dispose, leaves the container open, so
        // a later getVerifyCode call can still add to it.
        compositeDisposable.clear();
    }
}
