/*
 * Static facade around one _AppLoginInject instance that forwards application lifecycle callbacks
 * to it. inject must run first: it creates the instance, loads the route list and copies the
 * shared logger. Every other method dereferences that instance, so calling one before inject
 * throws NullPointerException.
 */
package com.caldanor.api;

import android.app.Application;
import android.content.res.Configuration;

import com.caldanor.api.utils.ILogger;

public class AppLogicInject {
    private static _AppLoginInject appLoginInject;
    public static ILogger logger;
    public static void inject(Application context) {
        appLoginInject = new _AppLoginInject();
        appLoginInject.init(context);
        logger = _AppLoginInject.logger;
    }

    /**
     * Builds and starts every logic found by inject. The later forwarders reach only logics
     * created here, so call this before them.
     */
    public static void onCreate() {
        appLoginInject.onCreate();
    }

    public static void onTerminate() {
        appLoginInject.onTerminate();
    }

    public static void onLowMemory(){
        appLoginInject.onLowMemory();
    }

    public static void onTrimMemory(int level) {
        appLoginInject.onTrimMemory(level);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        appLoginInject.onConfigurationChanged(newConfig);
    }

    public static void inWorkThread(){
        appLoginInject.inWorkThread();
    }

    public static void initDelayWorkThread(){
        appLoginInject.initDelayWorkThread();
    }
}
