/*
 * Application class that, in the main process only, initializes storage, toasts and ARouter, then
 * starts two background start-up jobs. The process name is looked up from the running-process list
 * and compared with a fixed name. Any other process skips init, so the static SpHelper stays null
 * there and getUserInfo must not be called in it. One job runs FileUtils.init and initWorkThread
 * at once on a new thread; the other waits three seconds and then runs initDelayWorkThread on the
 * main thread. Both are overridable hooks that only log here. Static fields keep the current
 * activities set by callers, and getTopActivity delegates to the lifecycle listener.
 */
package com.caldanor.icity.base.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Process;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.view.toast.ToastUtils;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BaseApplication extends Application {
    private static SpHelper mSpHelper;// SharedPreferences 帮助类
    public static final String TAG = "BaseApplication";

    private static Activity mActivity;
    private static AppCompatActivity mCurrentActivity;

    public static BaseApplication instance;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run in attachBaseContext, before any class from a secondary dex
        // is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so that getInstance already returns this object during the
        // rest of startup.
        instance = this;
        super.onCreate();
        String processName = getCurProcessName(this);
        LogProxy.i(TAG, "onCreate: " + processName);
        //只在主进程中初始化
        if (processName != null && TextUtils.equals(processName, "com.caldanor.icity.shihezi")) {
            init();
        }
    }

    //初始化第三方服务
    public void init() {
        // MMKV is initialized before the SpHelper instance is fetched and filled from
        // SharedPreferences.
        MMKV.initialize(this);
        mSpHelper = SpHelper.getInstance();
        mSpHelper.importFromSp(this);
        initThirdService();
        delay4Start();
        ToastUtils.init(this);
        //初始化ARouter
        ARouter.init(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 延迟加载
     */
    private void delay4Start() {
        // After a three-second delay the hook runs on the main thread; an error is only logged by
        // its message.
        Observable.just("DelayWorkThread")
                .delay(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> initDelayWorkThread(), e -> LogProxy.e(TAG, e.getMessage()));
    }

    /**
     * 初始化第三方服务
     */
    private void initThirdService() {
        // There is no observeOn here, so FileUtils.init and initWorkThread both run on the new
        // thread, not on the main thread.
        Observable.just("WorkThread")
                .subscribeOn(Schedulers.newThread())
                .subscribe(s -> {
                    FileUtils.init(BaseApplication.this);
                    initWorkThread();
                }, e -> LogProxy.e(TAG, e.getMessage()));
    }

    /**
     * 子线程初始化方法
     */
    public void initWorkThread() {
        LogProxy.w(TAG, "initWorkThread");
    }

    /**
     * 延迟子线程初始化方法
     */
    public void initDelayWorkThread() {
        LogProxy.w(TAG, "initDelayWorkThread");
    }


    /**
     * 获取当前进程名称
     * @param context
     * @return: String
     */
    private String getCurProcessName(Context context) {
        // Returns null when no running process entry has this pid, in which case onCreate skips
        // init.
        int pid = Process.myPid();
        ActivityManager mActivityManager =
                (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess :
                mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public void setCurrentAppCompatActivity(AppCompatActivity activity) {
        mCurrentActivity = activity;
    }

    /**
     * 获取当前AppCompatActivity
     */
    public static AppCompatActivity getCurrentAppCompatActivity() {
        return mCurrentActivity;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * 获取用户缓存信息
     */
    public static UserInfoBean getUserInfo() {
        // Throws NullPointerException if init never ran in this process, since mSpHelper is only
        // assigned there.
        return mSpHelper.getUserInfoBean();
    }

    public static SpHelper getmSpHelper() {
        return mSpHelper;
    }

    // 固定字体缩放为默认值，不随系统字体大小变化
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // The configuration is only updated when the scale differs; a system scale of 1.3 is reset
        // to 1, so text keeps its default size.
        if (config.fontScale != 1) {//非默认值
            config.fontScale = 1;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * 获取栈顶Activity
     * @return
     */
    public static Activity getTopActivity () {
        return ActivityLifecycleListener.getInstance().getTopActivity();
    }
}
