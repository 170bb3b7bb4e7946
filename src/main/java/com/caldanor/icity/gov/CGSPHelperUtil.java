/*
 * Keeps a background government-service session alive for an authenticated user. A hidden login
 * posts to CSG_HIDDEN_LOGIN and stores the returned ticket under "cgsp-ticket" and the login time
 * under START_TIME. A timer from the injected ICityJobSchedulerService then drives
 * countDownHandler, which calls CSG_UPDATE_TOKEN once 25 minutes have passed since START_TIME.
 * hiddenLoginEntry and dealwithGovTimer read those two preferences to decide whether to log in
 * again or resume the timer with the time left. setService must be called first, because
 * startTimer, stopTimer and removeTimer do nothing while the service is null, and a logout
 * reported through LoginStateWatcher removes the timer and resets the ticket to "-1".
 */
package com.caldanor.icity.gov;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.core.ICityJobSchedulerService;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 处理隐形登陆及定时刷新登陆状态
 **/
public class CGSPHelperUtil implements LoginUtil.LoginStateWatcher {

    private static final String TAG = "CGSPHelperUtil";
    /**
     * Preference key for the epoch-millisecond time of the last successful hidden login or token
     * refresh; readers treat -1 (or 0 in countDownHandler) as not set.
     */
    public static String START_TIME = "startTime";
    //超时时间
    long OVER_TIME = 25 * 60 * 1000;
    /**
     * OVER_TIME is 25 × 60 × 1000 = 1,500,000 ms and DTIME is 5 × 60 × 1000 = 300,000 ms; after a
     * fresh login or refresh they are passed as the two timer arguments.
     */
    long DTIME = 5 * 60 * 1000;

    /**
     * Key under which this class's timer is started, stopped and removed in the scheduler service;
     * its value is "CGSPHelperUtil".
     */
    private String tag = CGSPHelperUtil.class.getSimpleName();

    public CGSPHelperUtil() {
        // Sets the "CGSPHelperUtil" preference to true if it is not already, then registers as a
        // login watcher; loginOut puts the flag back to false.
        boolean hasRegisterWatcher = SpHelper.getInstance().
                readBooleanPreferences("CGSPHelperUtil", false);
        if (!hasRegisterWatcher) {
            //设置标志位为true
            SpHelper.getInstance().writeToPreferences("CGSPHelperUtil", true);
        }
        //登录监听
        LoginUtil.getInstance().registerLoginStateWatcher(this);
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        // Only a change to logged out is handled; a login starts nothing here.
        if (!isLogin) {
            loginOut();
        }
    }

    /**
     * Holder idiom: the instance, and with it countDownHandler, is created on the first
     * getInstance call, and the handler binds to that thread's Looper, so that thread must have
     * one.
     */
    private static class LazyHolder {
        private static CGSPHelperUtil instance = new CGSPHelperUtil();
    }

    public static CGSPHelperUtil getInstance() {
        return CGSPHelperUtil.LazyHolder.instance;
    }

    /**
     * Supplied by setService and null until then.
     */
    private ICityJobSchedulerService mIcityService;

    /**
     * Runs only for an authenticated user. A ticket for which StringUtil.isValidate is true, or
     * the "-1" placeholder, triggers a fresh hidden login. Otherwise START_TIME decides: unset
     * (-1) or at least 25 minutes old means log in again, and younger means the timer resumes for
     * the time remaining.
     */
    public void hiddenLoginEntry() {
        if (BaseApplication.getUserInfo().isAuthenticate()) {
            String s = SpHelper.getInstance().
                    readStringPreference("cgsp-ticket", "-1");
            if(StringUtil.isValidate(s)||TextUtils.equals("-1",s)){
                LogProxy.d(TAG, "s: " + s);
                hiddenLoginWithTimer();
            }else {
                long startTime = SpHelper.getInstance().readLongPreferences(START_TIME, -1);
                Calendar cal = Calendar.getInstance();
                long millis = cal.getTimeInMillis();
                boolean overTime = isOverTime(startTime);
                if (-1 != startTime) {
                    if (overTime) {
                        LogProxy.w(TAG, "需要走隐形登陆");
                        hiddenLoginWithTimer();
                    } else {
                        long mOverTime = OVER_TIME;
                        // Example: a START_TIME 10 minutes ago gives 1,500,000 − 600,000 = 900,000
                        // ms, so startTimer(900000, 900000) runs and the log shows 15.
                        mOverTime =mOverTime-(millis-startTime);
                        LogProxy.d(TAG,"initGovHelper_mOverTime="+(mOverTime/1000/60));
                        startTimer(mOverTime,mOverTime);
                    }
                } else {
                    LogProxy.d(TAG, "-1!=startTime");
                    hiddenLoginWithTimer();
                }
            }
        }
    }

    /**
     * 处理两种情况
     * 1.第一次隐形登陆
     * 2.第N次隐形登陆判断时间是不是大于25分，大于25分那么隐形登陆
     */
    public void dealwithGovTimer() {
        // Unlike hiddenLoginEntry, the stored ticket is not checked here and authentication comes
        // from SpHelper's user info; an unset START_TIME of -1 makes isOverTime true, so that case
        // also logs in again.
        if (SpHelper.getInstance().getUserInfoBean().isAuthenticate()) {
            CGSPHelperUtil helper = CGSPHelperUtil.getInstance();
            long startTime = SpHelper.getInstance().readLongPreferences(START_TIME, -1);
            boolean overTime = isOverTime(startTime);
            if (overTime) {
                LogProxy.w(TAG, "dealwithGovTimer_隐形登陆去");
                hiddenLoginWithTimer();
            } else {
                Calendar cal = Calendar.getInstance();
                long millis = cal.getTimeInMillis();
                // Time left before the 25-minute mark; it is always positive here because
                // isOverTime returned false.
                long overtime = helper.OVER_TIME - (millis - startTime);
                LogProxy.w(TAG, "dealwithGovTimer_mOverTime=" + (overtime / 1000 / 60));
                startTimer(overtime, overtime);
            }
        }
    }

    /**
     * 判断时间是否大于等于25分钟
     *
     * @param startTime 存储的开始时间
     * @return true:超时
     * false:未超时
     */
    private boolean isOverTime(long startTime) {
        Calendar cal = Calendar.getInstance();
        long millis = cal.getTimeInMillis();
        // Math.abs makes a START_TIME 25 or more minutes in the future count as expired too, while
        // -1 or 0 give a difference close to the current epoch time and so always count as
        // expired.
        long mOverTime = millis - startTime;
        return Math.abs(mOverTime) >= OVER_TIME;
    }

    /**
     * 设置定时器
     */
    void startTimer(long mOverTime, long dTime) {
        // Skipped until setService has run; the log prints both values in whole minutes, e.g.
        // 1,500,000 and 300,000 ms print as 25 and 5.
        if (mIcityService != null) {
            LogProxy.w(TAG, "启动定时器[overtime=" + (mOverTime / 60 / 1000) + ";dtime=" + (dTime / 60 / 1000) + "]");
            // countDownHandler is passed with tag so the service has a handler for this timer.
            mIcityService.startTimer(tag, countDownHandler, mOverTime, dTime, "");
        }
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        if (mIcityService != null) {
            LogProxy.d(TAG, "stopTimer");
            // Uses stopTimer rather than stopAndRemoveTimer for the same tag, which is the call
            // removeTimer makes.
            mIcityService.stopTimer(tag);
        }
    }

    /**
     * 停止并删除定时器
     */
    private void removeTimer() {
        if (mIcityService != null) {
            mIcityService.stopAndRemoveTimer(tag);
        }
    }

    public void setService(ICityJobSchedulerService mIcityService) {
        this.mIcityService = mIcityService;
    }


    private Handler countDownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogProxy.w(TAG, "间隔计时来了");
            // Only messages with what == 1 are acted on; every message is reported as handled by
            // returning true.
            if (msg.what == 1) {
                // Read with default 0, so a missing START_TIME skips the refresh entirely.
                long startTime = BaseApplication.getmSpHelper().
                        readLongPreferences(CGSPHelperUtil.START_TIME, 0L);
                if (startTime != 0) {
                    // Before 25 minutes have passed the tick is ignored; after that the timer is
                    // stopped while the CSG_UPDATE_TOKEN request is in flight.
                    if (isOverTime(startTime)) {
                        LogProxy.w(TAG, "需要刷新token");
                        mIcityService.stopTimer(tag);
                        updateLoginState(new EventListener() {
                            @Override
                            public void onSuccess(String data) {
                                // On success the timer is removed and recreated with a full
                                // 1,500,000 ms delay and 300,000 ms interval.
                                mIcityService.stopAndRemoveTimer(tag);
                                startTimer(OVER_TIME, DTIME);
                            }

                            @Override
                            public void onError(String s) {
                                // On failure the timer is removed and not restarted;
                                // updateLoginState has already reset the ticket to "-1".
                                mIcityService.stopAndRemoveTimer(tag);
                            }
                        });
                    }
                }
            }
            return true;
        }
    });

    /**
     * 隐形登陆入口
     *
     * @param listener 登陆结果回调
     */
    public void hiddenLoginWithListener(EventListener listener) {

        // Posts an empty JSON body with headers and one retry, and handles the reply on the main
        // thread. When StringUtil.isValidate is true for the body, neither listener method is
        // called. Unlike hiddenLoginWithTimer, it does not start the timer, so the caller must
        // start it.
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url(GServerUrl.CSG_HIDDEN_LOGIN)
                .params(new JSONObject())
                .post()
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (StringUtil.isValidate(s)) {
                        return;
                    }
                    JSONObject object = new JSONObject(s);
                    JSONObject data = object.optJSONObject("data");
                    // Code "0000" means success: the current time becomes START_TIME and
                    // data.tokenUuid is saved as "cgsp-ticket" before onSuccess receives it.
                    if (TextUtils.equals("0000", object.optString("code"))) {
                        Calendar ca = Calendar.getInstance();
                        long startTime = ca.getTimeInMillis();
                        SpHelper.getInstance().writeToPreferences(START_TIME, startTime);
                        SpHelper.getInstance().writeToPreferences("cgsp-ticket", data.optString("tokenUuid"));
                        listener.onSuccess(data.optString("tokenUuid"));
                    } else {
                        listener.onError(object.optString("message"));
                    }
                }, t -> {
                    LogProxy.e(TAG, t.getMessage());
                    listener.onError(t.getMessage());
                });
    }

    /**
     * Variant without retry or listener: on "0000" it saves the ticket and START_TIME and starts
     * the timer with OVER_TIME and DTIME; other codes are ignored and thrown errors are only
     * logged.
     */
    private void hiddenLoginWithTimer() {
        LogProxy.d(TAG, "hiddenLoginWithTimer: ");
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url(GServerUrl.CSG_HIDDEN_LOGIN)
                .params(new JSONObject())
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (StringUtil.isValidate(s)) {
                        return;
                    }
                    JSONObject object = new JSONObject(s);
                    JSONObject data = object.optJSONObject("data");
                    if (TextUtils.equals("0000", object.optString("code"))) {
                        Calendar ca = Calendar.getInstance();
                        long startTime = ca.getTimeInMillis();
                        SpHelper.getInstance().writeToPreferences(START_TIME, startTime);
                        SpHelper.getInstance().writeToPreferences("cgsp-ticket", data.optString("tokenUuid"));
                        startTimer(OVER_TIME, DTIME);
                    }
                }, t -> LogProxy.e(TAG, t.getMessage()));

    }

    /**
     * 更新登陆时间
     */
    private void updateLoginState(EventListener listener) {
        // Every failure path (StringUtil.isValidate true for the body, a code other than "0000",
        // or a thrown error) resets "cgsp-ticket" to "-1" before onError, so the next
        // hiddenLoginEntry logs in afresh. On success only START_TIME is refreshed; the "data"
        // string goes to onSuccess and the stored ticket is left as is.
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url(GServerUrl.CSG_UPDATE_TOKEN)
                .params(new JSONObject())
                .post()
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (StringUtil.isValidate(s)) {
                        SpHelper.getInstance().writeToPreferences("cgsp-ticket", "-1");
                        listener.onError(s);
                        return;
                    }
                    JSONObject object = new JSONObject(s);
                    if (!TextUtils.equals("0000", object.optString("code"))) {
                        SpHelper.getInstance().writeToPreferences("cgsp-ticket", "-1");
                        listener.onError(object.optString("message"));
                        return;
                    }
                    String tuken = object.optString("data");
                    Calendar ca = Calendar.getInstance();
                    long startTime = ca.getTimeInMillis();
                    BaseApplication.getmSpHelper().writeToPreferences(START_TIME, startTime);
                    listener.onSuccess(tuken);
                }, t -> {
                    LogProxy.e(TAG, t.getMessage());
                    SpHelper.getInstance().writeToPreferences("cgsp-ticket", "-1");
                    listener.onError(t.getMessage());
                });
    }

    /**
     * 退出登陆，删除定时器
     */
    private void loginOut() {
        // Clears the registration flag, removes the timer and resets the ticket to "-1", so a
        // later hiddenLoginEntry for an authenticated user performs a hidden login.
        LogProxy.w(TAG, "loginout");
        SpHelper.getInstance().writeToPreferences("CGSPHelperUtil", false);
        removeTimer();
        SpHelper.getInstance().writeToPreferences("cgsp-ticket", "-1");
    }

    /**
     * Callback for hidden login and token refresh, always invoked on the main thread: onSuccess
     * gets the token string, and onError gets a server message or an exception message.
     */
    public interface EventListener {
        void onSuccess(String token);

        void onError(String s);

    }
}
