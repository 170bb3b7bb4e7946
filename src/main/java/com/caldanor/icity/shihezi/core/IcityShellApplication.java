/*
 * Hooks shell start-up into the base application's phases and logs the start and end timestamps of
 * each. attachBaseContext injects app logic and runs its onCreate before the base onCreate runs.
 * init registers this module's lifecycle listener before the shared one and loads routes before
 * the base init. initWorkThread starts the certificate check only once the privacy flag is stored
 * as agreed.
 */
package com.caldanor.icity.shihezi.core;

import android.content.Context;

import com.caldanor.api.AppLogicInject;
import com.caldanor.icity.base.app.ActivityLifecycleListener;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.IcityApplication;

public class IcityShellApplication extends IcityApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        LogProxy.d("BaseApplication", "attachBaseContext_START_" + System.currentTimeMillis());
        AppLogicInject.inject(this);
        AppLogicInject.onCreate();
        LogProxy.d("BaseApplication", "attachBaseContext_END_" + System.currentTimeMillis());
    }

    @Override
    public void onCreate() {
        LogProxy.d("BaseApplication", "onCreate_START_" + System.currentTimeMillis());
        super.onCreate();
        LogProxy.d("BaseApplication", "onCreate_END_" + System.currentTimeMillis());
    }

    @Override
    public void init() {
        LogProxy.d("BaseApplication", "init_START_" + System.currentTimeMillis());
        registerActivityLifecycleCallbacks(ShellActivityLifecycleListener.getInstance());
        registerActivityLifecycleCallbacks(ActivityLifecycleListener.getInstance());
        // Routes are loaded before super.init, so they are already in place while the base
        // initialisation runs.
        AppRoutes.load();

        super.init();
        LogProxy.d("BaseApplication", "init_END_" + System.currentTimeMillis());
    }

    @Override
    public void initWorkThread() {
        LogProxy.d("BaseApplication", "initWorkThread_START_" + System.currentTimeMillis());
        super.initWorkThread();
        //同意隐私政策后检查证书更新
        if (SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.7", false)) {
            IHelper.checkCer();
        }

        AppLogicInject.inWorkThread();
        LogProxy.d("BaseApplication", "initWorkThread_END_" + System.currentTimeMillis());
    }

    @Override
    public void initDelayWorkThread() {
        LogProxy.d("BaseApplication", "initDelayWorkThread_START_" + System.currentTimeMillis());
        super.initDelayWorkThread();
        AppLogicInject.initDelayWorkThread();
        LogProxy.d("BaseApplication", "initDelayWorkThread_END_" + System.currentTimeMillis());
    }
}
