/*
 * Runs the network actions behind a verification-code screen: registering, logging in by code,
 * checking and requesting SMS codes, withdrawing an account by code, binding WeChat, and
 * requesting and checking a wallet code. Each public method starts one request, either through the
 * shared LoginRemoteDataSource or through a request built inline. It moves delivery to the Android
 * main thread, parses the reply string as JSON and maps its "code" field onto one callback of the
 * view. Every subscription goes into one CompositeDisposable, so unSubscribe cancels whatever is
 * still pending, and subscribe needs no prior call because it does nothing.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.loginregister.contract.VerifyCodeContract;
import com.caldanor.icity.base.bean.LoginBean;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * Holds no per-request state, so overlapping calls each get their own subscription, and their
 * results reach the view in whatever order the replies arrive.
 */
public class VerifyCodePresenterImpl implements VerifyCodeContract.VerifyCodePresenter {

    /**
     * Receives every result callback. It is never null-checked, so it must be non-null before any
     * action method runs.
     */
    private VerifyCodeContract.VerifyCodeView verifyCodeView;
    private LoginRemoteDataSource loginRemoteDataSource;
    /**
     * Lives as long as the presenter. Because unSubscribe uses clear rather than dispose, the
     * container stays usable and later requests can still be added.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public VerifyCodePresenterImpl(VerifyCodeContract.VerifyCodeView verifyCodeView) {
        this.verifyCodeView = verifyCodeView;
        // The data source is fetched once here and shared by every data-source-backed method
        // below.
        loginRemoteDataSource = LoginRemoteDataSource.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Disposes all pending requests so that no callback reaches a view that has gone away.
        // Unlike dispose, clear lets new subscriptions be added afterward.
        compositeDisposable.clear();
    }

    @Override
    public void doRegister(String phone, String code, String password) {
        // Three groups of codes count as success. 0000 and 2404 report success with an empty
        // message. 2002 also reports success, but with a text telling the user the account already
        // exists and to log in directly. The listed failure codes pass the server message through
        // even when it is empty; only the default branch substitutes the retry text.
        compositeDisposable.add(loginRemoteDataSource.doRegister(phone, code, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        // If the reply is not valid JSON, the JSONObject constructor throws, and
                        // RxJava 2's lambda subscriber sends that exception to the error consumer
                        // below. The same holds for every JSON parse in this class.
                        JSONObject jo = new JSONObject(result);
                        switch (jo.optString("code")) {
                            case "0000":
                            case "2404":
                                verifyCodeView.handleRegister(true, "");
                                break;
                            case "2002":
                                verifyCodeView.handleRegister(true, "用户已存在，请直接登录");
                                break;
                            case "2202":
                            case "2204":
                            case "2205":
                            case "2206":
                            case "2208":
                            case "2213":
                            case "2401":
                                verifyCodeView.handleRegister(false, jo.optString("message"));
                                break;
                            default:
                                // Any code not listed above, including an empty one from a missing
                                // field, reports failure with the server message, or a generic
                                // retry text when it is empty.
                                verifyCodeView.handleRegister(false, TextUtils.isEmpty(jo.optString("message")) ? "人气太旺了，请重试" : jo.optString("message"));
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network errors and unparseable replies both end here and show the same
                        // retry text.
                        verifyCodeView.handleRegister(false, "人气太旺了，请重试");
                    }
                }));
    }

    @Override
    public void doLogin(String strPhone, String strCode, String registerId, String deviceType) {
        // Only the phone, code and device type reach the data source; registerId is accepted but
        // not forwarded.
        compositeDisposable.add(loginRemoteDataSource.quicklyLogin(strPhone, strCode, deviceType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        JSONObject jo = new JSONObject(result);
                        switch (jo.optString("code")) {
                            case "0000":
                                // The login bean is parsed from the nested "data" string; only its
                                // isPassWord flag is read below.
                                LoginBean login = FastJsonUtils.getObject(jo.optString("data"), LoginBean.class);
                                // The cast requires the view to be a Context, or this line throws
                                // ClassCastException. LoginUtil receives the whole reply object,
                                // not just "data", and runs before the view is told of success.
                                LoginUtil.getInstance().doLogin((Context) verifyCodeView, jo, false, null);
                                // On success the second argument carries isPassWord from the
                                // parsed data; every failure branch passes an empty string there.
                                verifyCodeView.handleLogin(true, login.isPassWord, "登录成功");
                                break;
                            case "2401":
                                verifyCodeView.handleLogin(false, "", "您尚未注册账号");
                                break;
                            case "2402":
                            case "2403":
                            case "2205":
                            case "2206":
                            case "2202":
                            case "2208":
                            case "2213":
                            case "2001":
                                verifyCodeView.handleLogin(false, "", jo.optString("message"));
                                break;
                            case "2008":
                                verifyCodeView.handleLogin(false, "", "用户注销中");
                                break;
                            case "6003":
                                // For 6003 the string arguments carry the entered code and phone
                                // number back to the view instead of an empty value and a message.
                                verifyCodeView.handleLogin(false, strCode, strPhone);
                                break;
                            default:
                                // Any unlisted code, including an empty one from a missing field,
                                // gets the generic login-failure text rather than the server
                                // message.
                                verifyCodeView.handleLogin(false, "", "登录失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        verifyCodeView.handleLogin(false, "", "登录失败");
                    }
                }));
    }

    @Override
    public void verifyPhoneCode(String phoneNum, String verifyCode) {
        // The loading dialog is shown before the request starts. Both consumers hide it: on
        // success after the status callback, on error before it.
        verifyCodeView.showLoadingDialog();
        ArrayMap<String, String> map = new ArrayMap<>();
        // The request body uses the keys "mobile" and "verifyCode"; the phone and code are also
        // echoed back to the view.
        map.put("mobile", phoneNum);
        map.put("verifyCode", verifyCode);
        ICityHttpOperation.ICityRequestBuilder commonRequestImpl = new ICityHttpOperation.ICityRequestBuilder();
        commonRequestImpl.url("https://app.example:7443/usercenter/user/checkVerificationCode.v.2.0")
                .post().params(map).isHaveHeader(true)
                .retryWhenFailed(true).maxRetryTimes(1);
        compositeDisposable.add(commonRequestImpl.execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        JSONObject jo = new JSONObject(result);
                        String status = jo.optString("code");
                        String message = jo.optString("message");
                        switch (status) {
                            case "0000":
                                // On success the third argument is the verified code; on failure
                                // it is the server message, so the view must check the flag before
                                // reading it.
                                verifyCodeView.onPhoneVerifyStatus(true, phoneNum, verifyCode);
                                break;
                            case "2202":
                            case "2205":
                            case "2206":
                            case "2208":
                            case "2213":
                                verifyCodeView.onPhoneVerifyStatus(false, phoneNum, message);
                                break;
                            default:
                                // The default branch behaves exactly like the listed codes: the
                                // server message is passed even when empty.
                                verifyCodeView.onPhoneVerifyStatus(false, phoneNum, message);
                                break;
                        }
                        // Runs after the switch, so it is skipped only if a view callback above
                        // throws. In that case the error consumer hides the dialog instead.
                        verifyCodeView.hideLoadingDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        verifyCodeView.hideLoadingDialog();
                        // Any network or parse failure reports a fixed wrong-code message rather
                        // than the retry text.
                        verifyCodeView.onPhoneVerifyStatus(false, phoneNum, "验证码错误");
                    }
                }));
    }

    @Override
    public void withdrawPhoneCode(String verifyCode) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("verifyCode", verifyCode);
        ICityHttpOperation.ICityRequestBuilder commonRequestImpl = new ICityHttpOperation.ICityRequestBuilder();
        commonRequestImpl.url("https://app.example:7443/usercenter/cancellation/cancellationByVerifyCode")
                .post().params(map).isHaveHeader(true)
                .retryWhenFailed(true).maxRetryTimes(1);
        compositeDisposable.add(commonRequestImpl.execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        JSONObject jo = new JSONObject(result);
                        String status = jo.optString("code");
                        String message = jo.optString("message");
                        switch (status) {
                            case "0000":
                                // On success the code that was sent is handed back to the view as
                                // the second argument.
                                verifyCodeView.handleWithdraw(true, verifyCode);
                                break;
                            case "2202":
                            case "2205":
                            case "2206":
                            case "2208":
                            case "2213":
                                // Every failure, listed or not, shows the server message, or the
                                // retry text when the message is empty or missing.
                                verifyCodeView.handleWithdraw(false, TextUtils.isEmpty(message) ? "人气太旺了，请重试" : message);
                                break;
                            default:
                                verifyCodeView.handleWithdraw(false, TextUtils.isEmpty(message) ? "人气太旺了，请重试" : message);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        verifyCodeView.handleWithdraw(false, "人气太旺了，请重试");
                    }
                }));
    }

    @Override
    public void getVerifyCode(String phone, String type) {
        // The type argument is passed to the data source unchanged and is not checked here.
        compositeDisposable.add(loginRemoteDataSource.getCode(phone, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("code");
                        switch (status) {
                            case "0000":
                                verifyCodeView.showVerifyCode(true, "验证码发送成功");
                                break;
                            case "2609":
                            case "2001":
                            case "2401":
                            case "2404":
                            case "2209":
                            case "2210":
                            case "2201":
                            case "2204":
                                verifyCodeView.showVerifyCode(false, jsonObject.optString("message"));
                                break;
                            case "2608":
                                // For 2608 a fixed text says the account has SMS login switched
                                // off. In getNewPhoneVerifyCode the same code passes the server
                                // message instead.
                                verifyCodeView.showVerifyCode(false, "该账户关闭了短信登录功能");
                                break;
                            default:
                                // The raw status is embedded in the text. A reply with code 9999
                                // shows the text followed by "[9999]", and a reply with no code
                                // field shows "[]".
                                verifyCodeView.showVerifyCode(false, "人气太旺了[" + status + "]");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        verifyCodeView.showVerifyCode(false, "人气太旺了");
                    }
                }));
    }

    @Override
    public void bindWeChat(ArrayMap<String, String> map) {
        // The caller's map is sent as the request parameters. The same map reference is later
        // handed back to the view on 6003, so changes made to it after this call are visible
        // there.
        compositeDisposable.add(new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://app.example:7443/usercenter/wechat/bind")
                .params(map)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        JSONObject jo = new JSONObject(result);
                        switch (jo.optString("code")) {
                            case "0000":
                                // Unlike doLogin, no Context is passed to LoginUtil here, so the
                                // view need not be a Context for this path.
                                LoginUtil.getInstance().doLogin(null, jo, false, "");
                                verifyCodeView.onBindWeChat(true, "");
                                break;
                            case "2402":
                            case "2403":
                            case "2205":
                            case "2206":
                            case "2202":
                            case "2208":
                            case "2213":
                            case "2001":
                            case "2401":
                                verifyCodeView.onBindWeChat(false, jo.optString("message"));
                                break;
                            case "6003":
                                String data = jo.optString("data");
                                // The raw "data" string is passed along unparsed, together with
                                // the original parameter map, so the view has what it needs to
                                // follow up on the new-device case.
                                verifyCodeView.onNewDevice(data, map);
                                break;
                            default:
                                verifyCodeView.onBindWeChat(false, "登录失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        verifyCodeView.onBindWeChat(false, "登录失败");
                    }
                }));
    }

    //获取钱包短信验证码
    @Override
    public void getVerifyCodeForWallet() {
        // Takes no arguments; which account the code is sent for is decided by the data source.
        compositeDisposable.add(loginRemoteDataSource.getVerifyCodeForWallet()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jo = new JSONObject(s);
                        String code = jo.optString("code");
                        String message = jo.optString("message");
                        // other codes are ignored
                        switch (code) {
                            case "0000":
                                // Success passes a null message, not an empty string, so the view
                                // must handle null.
                                verifyCodeView.onGetVerifyCodeForWalletResult(true, null);
                                break;
                            case "0001":
                                verifyCodeView.onGetVerifyCodeForWalletResult(false, "人气太旺了，请重试");
                                break;
                            case "0003":
                            case "2210":
                            case "2209":
                                // These codes surface the server message as-is, even if it is
                                // empty.
                                verifyCodeView.onGetVerifyCodeForWalletResult(false, message);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        verifyCodeView.onGetVerifyCodeForWalletResult(false, "人气太旺了，请重试");
                    }
                }));
    }

    //验证钱包短信验证码
    @Override
    public void verifyCodeForWallet(String verifyCode) {
        // The entered code goes to the data source unchanged; no length or format check happens
        // here.
        compositeDisposable.add(loginRemoteDataSource.verifyCodeForWallet(verifyCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jo = new JSONObject(s);
                        String code = jo.optString("code");
                        // Despite its name, data holds the reply's message text, which is shown
                        // for the codes below.
                        String data = jo.optString("message");
                        // other codes are ignored
                        switch (code) {
                            case "0000":
                                // As in the wallet request above, success carries a null message.
                                verifyCodeView.onVerifyWalletCodeResult(true, null);
                                break;
                            case "0001":
                            case "0002":
                                verifyCodeView.onVerifyWalletCodeResult(false, "人气太旺了，请重试");
                                break;
                            case "2205":
                            case "2206":
                            case "0003":
                                verifyCodeView.onVerifyWalletCodeResult(false, data);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        verifyCodeView.onVerifyWalletCodeResult(false, "人气太旺了，请重试");
                    }
                }));
    }

    @Override
    public void getNewPhoneVerifyCode(String verifyCode, String phoneNum, String userToken) {
        // The parameter order differs from the data-source call: phoneNum is passed first there,
        // then verifyCode, then userToken.
        compositeDisposable.add(loginRemoteDataSource.getNewPhoneVerifyCode(phoneNum, verifyCode, userToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        JSONObject jsonObject = new JSONObject(result);
                        switch (jsonObject.optString("code")) {
                            case "0000":
                                verifyCodeView.showVerifyCode(true, "验证码发送成功");
                                break;
                            case "2609":
                            case "2001":
                            case "2608":
                            case "2401":
                            case "2404":
                            case "2209":
                            case "2210":
                            case "2201":
                            case "2204":
                            case "2002":
                                // This list matches getVerifyCode's but adds 2608 and 2002, and
                                // each listed code shows the server message.
                                verifyCodeView.showVerifyCode(false, jsonObject.optString("message"));
                                break;
                            default:
                                // Unlike getVerifyCode, unknown codes show the plain retry text
                                // without the status appended.
                                verifyCodeView.showVerifyCode(false, "人气太旺了");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parse failures show the same text as unknown codes, so the
                        // view cannot tell the two apart.
                        verifyCodeView.showVerifyCode(false, "人气太旺了");
                    }
                }));
    }

}
