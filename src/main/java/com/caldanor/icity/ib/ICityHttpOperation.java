/*
 * Central network layer that builds requests with shared app headers, runs them as RxJava
 * Observables and turns server error codes inside the response body into typed exceptions. Each
 * request goes through rxExec, then a scan of return_value for an error code, then wrapping of
 * IOException, then a retryWhen that counts failures against the builder's maxRetryTimes. Token
 * errors join a single shared checkToken call through getToken, and blacklist errors go through
 * logout; the request is retried if that call succeeds. Other errors are retried after a timer.
 * The singleton holds the access token and the two in-flight shared observables, and the
 * synchronized getToken and logout methods guard those observables.
 */
package com.caldanor.icity.ib;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.ActivityLifecycleListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.net.HttpOperation;
import com.caldanor.icity.ib.net.exception.BlackListException;
import com.caldanor.icity.ib.net.exception.MesageCloseException;
import com.caldanor.icity.ib.net.exception.NetWorkException;
import com.caldanor.icity.ib.net.exception.RealNameNewAccountException;
import com.caldanor.icity.ib.net.exception.RetryFailedException;
import com.caldanor.icity.ib.net.exception.TokenException;
import com.caldanor.icity.ib.util.AppInfoUtil;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求操作
 */
public class ICityHttpOperation {
    public static final String KEY_LOAD_STATE = "LOAD_STATE";
    public static final int STATE_SUCCESS = 1;
    /**
     * Default retry count for ICityRequestBuilder: with 1, a failed request is resubscribed once
     * and the second failure is final.
     */
    public static final int MAX_TIME = 1;
    private static final String TAG = "ICityHttpOperation";
    /**
     * Codes are read from error.code inside return_value: 701 to 703 become TokenException, 704
     * becomes RealNameNewAccountException (in request only), and 708 and 709 become
     * BlackListException carrying the code.
     */
    private static final int ERROR_CODE_701 = 701;
    private static final int ERROR_CODE_702 = 702;
    private static final int ERROR_CODE_703 = 703;
    private static final int ERROR_CODE_704 = 704;
    private static final int ERROR_CODE_705 = 705;
    private static final int ERROR_CODE_706 = 706;
    private static final int ERROR_CODE_707 = 707;
    private static final int ERROR_CODE_708 = 708;
    private static final int ERROR_CODE_709 = 709;
    /**
     * Created eagerly and paired with a private constructor, so the token and the in-flight
     * observables are shared by every caller.
     */
    private static final ICityHttpOperation ourInstance = new ICityHttpOperation();
    /**
     * Shared by concurrent token failures. While it is non-null, later callers join the same
     * replayed check instead of starting another. It is cleared once the check succeeds or fails.
     */
    private Observable<JSONObject> getTokenObservable;
    /**
     * Shared the same way as getTokenObservable. It is cleared once the response is handled or
     * the call fails, so the next blacklist error can start a new logout.
     */
    private Observable<JSONObject> logoutObservable;
    /**
     * In-memory copy of the token, also persisted under the "accessToken" preference; logout
     * clears both.
     */
    private String accessToken;

    public static ICityHttpOperation getInstance() {
        return ourInstance;
    }

    private ICityHttpOperation() {
    }

    public String getAccessToken() {
        // Gives callers and the header map an empty string rather than null when no token is set.
        return TextUtils.isEmpty(accessToken) ? "" : accessToken;
    }

    public String getOpenToken() {
        // Passes the token, or "" when unset, through AESUtils.userInfoEncrypt.
        return AESUtils.userInfoEncrypt(getAccessToken());
    }

    public void setAccessToken(String accessToken) {
        // Persisted before the field is updated so the value survives restarts; IcityApplication
        // reads it back at startup.
        SpHelper.getInstance().writeToPreferences("accessToken", accessToken);
        this.accessToken = accessToken;
    }

    /**
     * 通用请求头
     */

    private static ArrayMap<String, String> getCommonHeaders() {
        // A new map is built on each call, so the token and push id are read at that moment;
        // calling isHaveHeader again after a token change picks up the new token.
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("access_token", ICityHttpOperation.getInstance().getAccessToken());
        headers.put("version", "5.2.25");
        headers.put("build", String.valueOf(403));
        headers.put("os", "android");
        headers.put("appFlag", "icityapp");
        // Push registration id from preferences, or an empty string when none is stored.
        String token = BaseApplication.getmSpHelper().readStringPreference("jPushRegisterId", "");
        headers.put("pushToken", token);
        headers.put("cityCode", "659001");
        headers.put("appStore", AppInfoUtil.getUmChannel(BaseApplication.getInstance().getApplicationContext()));
        return headers;
    }

    /**
     * 初始化rxjava2错误回调
     */
    public void setRxJavaErrorHandler() {
        // Global hook for errors RxJava cannot deliver, for example after disposal; logging them
        // replaces RxJava's default of passing them to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(throwable -> LogProxy.d(TAG, throwable.getMessage()));
    }

    /**
     * 最广义的请求
     */

    private Observable<String> request(ICityRequestBuilder requestBuilder) {
        // Captured once when the pipeline is assembled, so after a retry the logged cost also
        // counts the earlier attempts.
        long requestTime = Calendar.getInstance().getTimeInMillis();
        return requestBuilder.rxExec()
                .doOnNext(response -> {

                    long responseTime = Calendar.getInstance().getTimeInMillis();
                    long costTime = responseTime - requestTime;
                    LogProxy.d("ICityHttpOperationCostTime", requestBuilder.url + "接口耗时：" + costTime + "ms");
                            /*网络和接口返回的错误都会在这里处理*/
                    if (response.optInt("return_type") == 1) {
                        try {
                            String value = response.optString("return_value");
                            LogProxy.w(TAG, "url=" + requestBuilder.url + ",response=" + value);
                            // An empty return_value skips the scan and is emitted as an empty
                            // string after map.
                            if (!TextUtils.isEmpty(value)) {
                                JSONObject jsonObject = new JSONObject(value);
                                JSONObject errorJson = jsonObject.optJSONObject("error");
                                // Both checks are needed: an "error" key whose value is not a JSON
                                // object is ignored.
                                if (jsonObject.has("error") && errorJson != null) {
                                    int errorCode = errorJson.optInt("code");
                                    // 708 and 709 are handled before the switch; each becomes
                                    // BlackListException carrying its code, which logout later
                                    // receives as type.
                                    if (errorCode == ERROR_CODE_708) {
                                        throw new BlackListException(ERROR_CODE_708);
                                    } else if (errorCode == ERROR_CODE_709) {
                                        throw new BlackListException(ERROR_CODE_709);
                                    } else {
                                        switch (errorCode) {
                                            case ERROR_CODE_701:
                                            case ERROR_CODE_702:
                                            case ERROR_CODE_703:
                                                throw new TokenException();
                                            case ERROR_CODE_704:
                                                //实名制另外一种错误
                                                throw new RealNameNewAccountException(ERROR_CODE_704);
                                            default:
                                                // Any other code, say 800, becomes a plain
                                                // RuntimeException, which flatMap treats as
                                                // retryable, so the request is resubscribed after
                                                // the timer.
                                                throw new RuntimeException("未知的错误" + errorCode);
                                        }
                                    }
                                }

                            }
                        } catch (JSONException e) {
                                   /*此处只是错误拦截，不用抛异常*/
                        }
                    }
                })
                .onErrorResumeNext(throwable -> {
                    // Logs every error, including the typed ones thrown above, before it reaches
                    // retryWhen.
                    LogProxy.w(TAG, requestBuilder.toString() + "=====" + throwable.getMessage() + "=====" + throwable.getClass().getName());
                    // IOExceptions from the transport are wrapped as NetWorkException; other
                    // errors pass through unchanged, and both kinds reach the timer branch unless
                    // typed above.
                    if (throwable instanceof IOException) {
                        return Observable.error(new NetWorkException(throwable));
                    }
                    return Observable.error(throwable);
                })
                .map(response -> response.optString("return_value"))
                .retryWhen(objectObservable ->
                        objectObservable
                                .zipWith(Observable.range(1, requestBuilder.maxRetryTimes + 1),
                                        (throwable, integer) -> {
                                            //应该在下一层根据throw的异常的不同，定义重新取数据还是直接抛异常
                                            if (integer == requestBuilder.maxRetryTimes + 1) {
                                                // The n-th error is paired with n from range(1,
                                                // maxRetryTimes + 1), and the last slot wraps it as
                                                // RetryFailedException so flatMap ends the stream.
                                                // With maxRetryTimes 1, the first error gets 1 and
                                                // is handled normally and the second gets 2 and is
                                                // final; with 0 the first error is final.
                                                return new RetryFailedException(throwable);
                                            }
                                            if (throwable instanceof TokenException) {

                                            }
                                            return throwable;
                                        }).flatMap(throwable -> {
                                             /* 重试失败：抛给下一级去,同zipwith配合使用
                                             */
                            if (throwable instanceof RetryFailedException) {
                                // Unwrapped so the subscriber sees the last real error, not
                                // RetryFailedException.
                                return Observable.error(throwable.getCause());
                            }
                                             /*token错误需要去取新的token然后刷新
                                             */
                            if (throwable instanceof TokenException) {
                                // When the shared checkToken call emits, this builder gets fresh
                                // headers and the request is resubscribed; if it fails, the
                                // request ends. A refresh uses one retry slot, so with the default
                                // count a second token error is final.
                                return getToken(requestBuilder);
                            }
                            if (throwable instanceof BlackListException) {
                                // When a logout is already running or the stored user is not
                                // logged in, logout returns NetWorkException and the request ends
                                // there.
                                return logout(requestBuilder, ((BlackListException) throwable).type);
                            }
                            if(throwable instanceof MesageCloseException){
                                if(BaseApplication.instance!=null){
                                    // Shows the toast only when the application instance exists,
                                    // then ends the request without a retry.
                                    UIToolKit.getInstance().showToastShort(BaseApplication.instance,throwable.getMessage());
                                }
                                return Observable.error(throwable);
                            }
                            if (throwable instanceof RealNameNewAccountException) {
                                // Shows the message on the UI thread, then logs out with type 704,
                                // for which logout does not open LogoutActivity.
                                IcityToast.getInstance().showOnUiThread(throwable.getMessage());
                                return logout(requestBuilder, ((RealNameNewAccountException) throwable).type);

                            }
                                             /* 重试
                                             * */
                            return Observable.timer(requestBuilder.reTryDelay, TimeUnit.MICROSECONDS);
                        }));
    }

    /**
     * 最广义的请求
     */

    private Observable<JSONObject> requestForJson(ICityRequestBuilder requestBuilder) {
        // Same pipeline as request with these differences: no cost logging, code 704 is not raised
        // so that response reaches the caller, return_value is parsed into a JSONObject, and there
        // is no real-name branch in flatMap.
        return requestBuilder.rxExec()
                .doOnNext(response -> {
                            /*网络和接口返回的错误都会在这里处理*/
                    if (response.optInt("return_type") == 1) {
                        try {
                            String value = response.optString("return_value");
                            if (!TextUtils.isEmpty(value)) {
                                JSONObject jsonObject = new JSONObject(value);
                                JSONObject errorJson = jsonObject.optJSONObject("error");
                                if (jsonObject.has("error") && errorJson != null) {
                                    int errorCode = errorJson.optInt("code");
                                    if (errorCode != ERROR_CODE_708) {
                                        if (errorCode == ERROR_CODE_709) {
                                            throw new BlackListException(ERROR_CODE_709);
                                        } else {
                                            switch (errorCode) {
                                                case ERROR_CODE_701:
                                                case ERROR_CODE_702:
                                                case ERROR_CODE_703:
                                                    throw new TokenException();
                                                //实名制另外一种错误
                                                case ERROR_CODE_704:
                                                    // 704 breaks out of the switch, so the response
                                                    // continues to map like a success.
                                                    break;

                                                default:
                                                    throw new RuntimeException("未知的错误" + errorCode);
                                            }
                                        }
                                    } else {
                                        throw new BlackListException(ERROR_CODE_708);
                                    }
                                }

                            }
                        } catch (JSONException e) {
                                   /*此处只是错误拦截，不用抛异常*/
                        }
                    }
                })
                .map(response -> new JSONObject(response.optString("return_value")))
                .onErrorResumeNext(throwable -> {
                    // Runs after map, so a JSONException from an empty or non-JSON return_value
                    // passes through unchanged, is retried by the timer branch and is delivered
                    // once the retries run out.
                    if (throwable instanceof IOException) {
                        return Observable.error(new NetWorkException(throwable));
                    }
                    return Observable.error(throwable);
                })
                .retryWhen(objectObservable ->
                        objectObservable
                                .zipWith(Observable.range(1, requestBuilder.maxRetryTimes + 1),
                                        (throwable, integer) -> {
                                            //应该在下一层根据throw的异常的不同，定义重新取数据还是直接抛异常
                                            if (integer == requestBuilder.maxRetryTimes + 1) {
                                                return new RetryFailedException(throwable);
                                            }
                                            if (throwable instanceof TokenException) {

                                            }
                                            return throwable;
                                        }).flatMap(throwable -> {
                                             /* 重试失败：抛给下一级去,同zipwith配合使用
                                             */
                            if (throwable instanceof RetryFailedException) {
                                return Observable.error(throwable.getCause());
                            }
                                             /*token错误需要去取新的token然后刷新
                                             */
                            if (throwable instanceof TokenException) {
                                // As in request: the shared token check emits, this builder's
                                // headers are rebuilt, and the request is resubscribed.
                                return getToken(requestBuilder);
                            }
                            if (throwable instanceof BlackListException) {
                                return logout(requestBuilder, ((BlackListException) throwable).type);
                            }
                            if(throwable instanceof MesageCloseException){
                                if(BaseApplication.instance!=null){
                                    UIToolKit.getInstance().showToastShort(BaseApplication.instance,throwable.getMessage());
                                }
                                return Observable.error(throwable);

                            }
                                             /* 重试
                                             * */
                            return Observable.timer(requestBuilder.reTryDelay, TimeUnit.MICROSECONDS);
                        }));
    }

    /**
     * 获取token
     *
     * @param requestBuilder
     * @return
     */
    private synchronized Observable<JSONObject> getToken(ICityRequestBuilder requestBuilder) {
        // Synchronized, like logout().
        LogProxy.i(TAG, "getToken: request:" + requestBuilder.url + ":getToken");
        // Only the first token failure builds the checkToken call, and callers arriving while it
        // runs reuse it; synchronized keeps two threads from both seeing null.
        if (getTokenObservable == null) {
            JSONObject jsonObject = LoginUtil.getInstance().getCheckTokenParams("on");
            HttpOperation.IRequestBuilder builder = new HttpOperation.IRequestBuilder();
            builder.url("https://app.example:7443/usercenter/access/checkToken.v.2.0").post().params(jsonObject);

            // replay() with connect() starts the call at once and only once, and replays its
            // result to every caller that subscribes later.
            getTokenObservable = builder.rxExec()
                    .doOnNext(response -> {
                        JSONObject responseObject = new JSONObject(response.optString("return_value"));
                        LogProxy.i(TAG, "getToken: " + responseObject.toString());
                        // "0000" in the inner code counts as success; any other code throws, so
                        // every joined request fails with that error.
                        if ("0000".equals(responseObject.optString("code"))) {
                            JSONObject dataObject = responseObject.optJSONObject("data");
                            // A logged-in user whose refreshed scope is guest is logged out
                            // locally using the access_token from the response.
                            if (LoginUtil.getInstance().isLogin() && TextUtils.equals("guest", dataObject.optString("scope"))) {
                                LoginUtil.getInstance().doLogOut(dataObject.optString("access_token"));
                            }
                            // 更新access token
                            requestBuilder.isHaveHeader(true);
                            // Cleared on success as well as on failure, so the next token error
                            // starts a fresh check.
                            getTokenObservable = null;
                        } else {
                            getTokenObservable = null;
                            throw new Exception("调用失败");
                        }
                    }).doOnError(throwable -> getTokenObservable = null).replay();
            ((ConnectableObservable) getTokenObservable).connect();
        }
        // The inner doOnNext rebuilds headers only on the first caller's builder; this per-caller
        // doOnNext does the same for each joined builder before it resubscribes.
        return getTokenObservable.doOnNext(response -> requestBuilder.isHaveHeader(true));
    }

    /**
     * Returns the checkToken call that moves the session to guest, or NetWorkException when a
     * logout is already running or the stored user info is not logged in; in both error cases the
     * calling request ends.
     */
    public synchronized Observable<JSONObject> logout(ICityRequestBuilder requestBuilder, int type) {
        LogProxy.i(TAG, "logout: " + requestBuilder.toString());
        if (logoutObservable == null && SpHelper.getInstance().getUserInfoBean().isLogin()) {
            // The token is cleared in memory and in preferences before the call, so any header map
            // built from here on has an empty access_token until a new token is set.
            accessToken = "";// 清空access token
            SpHelper.getInstance().writeToPreferences("accessToken", "");
            JSONObject jsonObject = LoginUtil.getInstance().getCheckTokenParams("on");
            HttpOperation.IRequestBuilder builder = new HttpOperation.IRequestBuilder();
            builder.url("https://app.example:7443/usercenter/access/checkToken.v.2.0").post().params(jsonObject);
            // observeOn moves response handling to the main thread, where the activity is started;
            // replay().connect() starts the call at once.
            logoutObservable = builder.rxExec()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<JSONObject>() {
                        @Override
                        public void accept(JSONObject response) throws Exception {
                            JSONObject responseObject = new JSONObject(response.optString("return_value"));
                            // Only a 0000 response with guest scope logs out locally, rebuilds
                            // headers and opens LogoutActivity; any emitted response still lets
                            // the caller's request retry.
                            if ("0000".equals(responseObject.optString("code"))) {
                                JSONObject dataObject = responseObject.optJSONObject("data");
                                if (TextUtils.equals("guest", dataObject.optString("scope"))) {
                                    LoginUtil.getInstance().doLogOut(dataObject.optString("access_token"));
                                    // 更新access token
                                    requestBuilder.isHaveHeader(true);
                                    LogProxy.i(TAG, "accept: " + responseObject.toString());
                                    Bundle bundle = new Bundle();
                                    // type is the error code that triggered the logout (708, 709
                                    // or 704), passed on to LogoutActivity.
                                    bundle.putInt("type", type);
                                    if (type != 704) {//实名制704的情况不做跳转处理
                                        ActivityLifecycleListener.getInstance().startActivity(LogoutActivity.class, bundle);
                                    }
                                }
                            }
                            // Cleared after any emitted response is handled; doOnError clears it
                            // when the call fails.
                            logoutObservable = null;
                        }
                    }).doOnError(throwable -> logoutObservable = null).replay();
            ((ConnectableObservable) logoutObservable).connect();
            return logoutObservable;
        } else {
            return Observable.error(new NetWorkException());
        }
    }

    /**
     * 文件请求
     */
    private Observable<JSONObject> request(ICityLoadFileRequestBuilder requestBuilder) {
        // File transfers skip the response error scan and the token and blacklist handling; only
        // IOException wrapping and counted retries apply, and with the builder's default of 0 the
        // first error is final.
        return requestBuilder.rxExec()
                .onErrorResumeNext(throwable -> {
                    if (throwable instanceof IOException) {
                        return Observable.error(new NetWorkException(throwable));
                    }
                    return Observable.error(throwable);
                })
                .retryWhen(objectObservable ->
                        objectObservable
                                .zipWith(Observable.range(1, requestBuilder.maxRetryTimes + 1),
                                        (throwable, integer) -> {
                                            //应该在下一层根据throw的异常的不同，定义重新取数据还是直接抛异常
                                            if (integer == requestBuilder.maxRetryTimes + 1) {
                                                return new RetryFailedException(throwable);
                                            }
                                            return throwable;
                                        }).flatMap(throwable -> {
                                             /* 重试失败：抛给下一级去,同zipwith配合使用
                                             */
                            if (throwable instanceof RetryFailedException) {
                                return Observable.error(throwable.getCause());
                            }

                                             /* 重试
                                             * */
                            return Observable.timer(requestBuilder.reTryDelay, TimeUnit.MICROSECONDS);
                        }));
    }


    /********************网络请求********************/

    public static class ICityRequestBuilder extends HttpOperation.IRequestBuilder {

        /**
         * Delay before each retry, passed to Observable.timer in microseconds; 0 means the retry
         * is immediate.
         */
        private long reTryDelay = 0;
        /**
         * Per builder. Each constructor sets it to MAX_TIME.
         * The retry logic reads it when a request is subscribed.
         */
        private int maxRetryTimes = MAX_TIME;


        public ICityRequestBuilder() {
            maxRetryTimes = MAX_TIME;
        }

        public ICityRequestBuilder isHaveHeader(boolean isHaveHeader) {
            // false adds nothing; true passes a fresh getCommonHeaders map to headers(), so the
            // token is read at this call.
            if (isHaveHeader) {
                headers(getCommonHeaders());
            }
            return this;
        }


        @Override
        public ICityRequestBuilder headers(JSONObject headers) {
            super.headers(headers);
            return this;
        }

        @Override
        public ICityRequestBuilder headers(ArrayMap<String, String> headers) {
            super.headers(headers);
            return this;
        }

        @Override
        public ICityRequestBuilder url(String url) {
            // After the URL is set, a Referer header holding only the host is added, and a
            // malformed URL just logs and skips it. Every url() call also turns the SSL flag off,
            // so isStartUsingSSl(true) takes effect only when called after url().
            super.url(url);
            JSONObject headerJson = new JSONObject();
            try {
                headerJson.put("Referer", new URL(url).getHost());
                headers(headerJson);
            } catch (JSONException | MalformedURLException e) {
                LogProxy.w(TAG, "no referer");
            }
            isStartUsingSSl(false);
            return this;
        }

        @Override
        public ICityRequestBuilder post() {
            super.post();
            return this;
        }

        @Override
        public ICityRequestBuilder get() {
            super.get();
            return this;
        }

        @Override
        public ICityRequestBuilder params(JSONObject params) {
            super.params(params);
            return this;
        }

        @Override
        public ICityRequestBuilder params(ArrayMap<String, String> params) {
            super.params(params);
            return this;
        }

        public ICityRequestBuilder params(Map<String, ?> params) {
            // A plain Map is wrapped in a JSONObject and sent through the JSONObject overload.
            super.params(new JSONObject(params));
            return this;
        }

        @Override
        public HttpOperation.IRequestBuilder isCacheResponse(boolean isCache) {
            // Returns the base builder type, so methods chained after it resolve to
            // HttpOperation.IRequestBuilder.
            super.isCacheResponse(isCache);
            return this;
        }

        public ICityRequestBuilder retryWhenFailed(boolean retryWhenFailed) {
            // false sets this builder's count to 0, so the first error is final. true leaves the
            // current count unchanged.
            if (!retryWhenFailed) {
                maxRetryTimes = 0;
            }
            return this;
        }

        /**
         * 请求的最大重试次数
         */
        public ICityRequestBuilder maxRetryTimes(int maxRetryTimes) {
            // Applies to this builder only.
            this.maxRetryTimes = maxRetryTimes;
            return this;
        }

        @Override
        public ICityRequestBuilder isStartUsingSSl(boolean isUsingSSl) {
            LogProxy.d(TAG, "isUsingSSl=" + isUsingSSl);
            super.isStartUsingSSl(isUsingSSl);
            return this;
        }

        @Override
        protected HttpOperation.IRequestBuilder setSSl(String url) {
            return super.setSSl(url);
        }

        public Observable<String> execute() {
            // Validates the builder through checkRequestArgs(true) before the pipeline is built.
            checkRequestArgs(true);
            // Emits return_value as a string once the error scan and retry handling have passed.
            return ICityHttpOperation.getInstance().request(this);
        }

        public Observable<JSONObject> executeForJson() {
            checkRequestArgs(true);
            // Same validation as execute; emits return_value parsed as a JSONObject.
            return ICityHttpOperation.getInstance().requestForJson(this);
        }
    }


    /********************文件请求********************/

    public static class ICityLoadFileRequestBuilder extends HttpOperation.LoadFileRequestBuilder {
        /**
         * Unlike ICityRequestBuilder, defaults to no retries: range(1, 1) pairs the first error
         * with the last slot.
         */
        private int maxRetryTimes = 0;
        /**
         * Set by retryDelay; the timer reads it in microseconds.
         */
        private long reTryDelay = 0;

        public ICityLoadFileRequestBuilder isHaveHeader(boolean isHaveHeader) {
            if (isHaveHeader) {
                // Uses the same shared header map as the request builder.
                headers(getCommonHeaders());
            }
            return this;
        }

        @Override
        public ICityLoadFileRequestBuilder download() {
            super.download();
            return this;
        }

        @Override
        public ICityLoadFileRequestBuilder to(String filePath) {
            super.to(filePath);
            return this;
        }

        @Override
        public ICityLoadFileRequestBuilder upload() {
            super.upload();
            return this;
        }

        @Override
        public ICityLoadFileRequestBuilder from(String path, String name, String fileName) {
            super.from(path, name, fileName);
            return this;
        }

        @Override
        public ICityLoadFileRequestBuilder url(String url) {
            super.url(url);
            return this;
        }

        @Override
        public ICityLoadFileRequestBuilder params(ArrayMap<String, String> params) {
            super.params(params);
            return this;
        }

        @Override
        public ICityLoadFileRequestBuilder params(JSONObject params) {
            super.params(params);
            return this;
        }

        @Override
        public ICityLoadFileRequestBuilder requestId(String requestId) {
            super.requestId(requestId);
            return this;
        }

        public ICityLoadFileRequestBuilder retryWhenFailed(boolean retryWhenFailed) {
            // false forces 0; true keeps the current count, which stays 0 unless maxRetryTimes was
            // called.
            if (!retryWhenFailed) {
                maxRetryTimes = 0;
            }
            return this;
        }

        /**
         * 请求重试的间隔时间
         */
        public ICityLoadFileRequestBuilder retryDelay(long delay) {
            reTryDelay = delay;
            return this;
        }

        public ICityLoadFileRequestBuilder maxRetryTimes(int maxRetryTimes) {
            // For example 2 gives range(1, 3): the first two errors are retried after the delay
            // and the third is final.
            this.maxRetryTimes = maxRetryTimes;
            return this;
        }


        public Observable<JSONObject> execute() {
            // Goes straight to the file pipeline with no checkRequestArgs call.
            return ICityHttpOperation.getInstance().request(this);
        }
    }
}
