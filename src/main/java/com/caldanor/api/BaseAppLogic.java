/*
 * Supplies empty default hooks for a module's startup logic, so a subclass overrides only the
 * callbacks it needs and inherits no-ops for the rest.
 */
package com.caldanor.api;

import android.app.Application;
import android.content.res.Configuration;

/**
 * 各模块的启动逻辑基类，由 AppLogicInject 创建并按 Application 的生命周期回调
 */
public class BaseAppLogic {
    /**
     * Null until setApplication runs, so any hook that reads it relies on being called afterwards.
     */
    protected Application mApplication;

    public void setApplication(Application application) {
        mApplication = application;
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 在工作线程中初始化
     */
    public void initWorkThread() {
    }

    /**
     * 延时在主线程中初始化
     */
    public void initDelayWorkThread() {
    }
}
