/*
 * Finds the route classes under the route package. For each one it reads the public App_Path field
 * to get a BaseAppLogic subclass, instantiates that class and starts it. Every later lifecycle
 * callback goes to the created logics in creation order. init fills routerMap, onCreate builds
 * appLogicList from it, and the other methods only walk that list. Before onCreate runs, those
 * methods do nothing. Loading failures are printed and skipped, so one bad route does not stop the
 * rest.
 */
package com.caldanor.api;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.caldanor.api.utils.ClassUtils;
import com.caldanor.api.utils.DefaultLogger;
import com.caldanor.api.utils.ILogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

public class _AppLoginInject {
    private Application mApplication;

    /**
     * Fully qualified class names. It stays null if init was not called or the scan threw a caught
     * exception.
     */
    public Set<String> routerMap; // 自动加载类集合
    /**
     * Filled only by createAppLogic, in the iteration order of routerMap. Each entry has already
     * had its onCreate called.
     */
    private ArrayList<BaseAppLogic> appLogicList = new ArrayList<>();
    /**
     * Static so the facade can copy it without holding an instance.
     */
    static ILogger logger = new DefaultLogger(Consts.TAG);
    public void init(Application application) {
        mApplication = application;
        try {
            // 加载路由表
            routerMap = ClassUtils.getFileNameByPackageName(application, Consts.ROUTE_ROOT_PAKCAGE);
            logger.debug(Consts.TAG, "all=" + routerMap.size());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void onCreate() {
        // A null or empty route set leaves appLogicList empty. Every later callback then becomes a
        // no-op.
        if (routerMap == null || routerMap.size() == 0) {
            return;
        } else {
            for(String item : routerMap) {
                createAppLogic(item);
            }
        }
    }

    /**
     * For a route class named R, this builds R with its public no-arg constructor. It then reads
     * R's public App_Path value, loads the class that value names and builds that with a no-arg
     * constructor too. A checked failure at any step prints the trace and leaves the list
     * unchanged.
     */
    private void createAppLogic(String item) {
        try {
            Object router = Class.forName(item).newInstance();
            Class<?> loginClass = router.getClass();
            // getField sees only public fields, including inherited ones. The value must be a
            // String, or the cast below fails.
            Object appLogicPath = loginClass.getField("App_Path").get(router);
            Class<?> appLogic = Class.forName((String) appLogicPath);
            BaseAppLogic logic = (BaseAppLogic)appLogic.newInstance();
            // The application is set before onCreate so the logic can use it there.
            logic.setApplication(mApplication);
            logic.onCreate();
            // Added only after onCreate returns, so a logic whose onCreate throws never gets later
            // callbacks.
            appLogicList.add(logic);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    public void onTerminate() {
        for (int i = 0 ;i < appLogicList .size();i ++) {
            BaseAppLogic logic = appLogicList.get(i);
            logic.onTerminate();
        }
    }

    public void onLowMemory(){
        for (int i = 0 ;i < appLogicList .size();i ++) {
            BaseAppLogic logic = appLogicList.get(i);
            logic.onLowMemory();
        }
    }

    public void onTrimMemory(int level) {
        for (int i = 0 ;i < appLogicList .size();i ++) {
            BaseAppLogic logic = appLogicList.get(i);
            logic.onTrimMemory(level);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (int i = 0 ;i < appLogicList .size();i ++) {
            BaseAppLogic logic = appLogicList.get(i);
            logic.onConfigurationChanged(newConfig);
        }
    }

    public void inWorkThread(){
        for (int i = 0 ;i < appLogicList .size();i ++) {
            BaseAppLogic logic = appLogicList.get(i);
            logic.initWorkThread();
        }
    }

    public void initDelayWorkThread(){
        for (int i = 0 ;i < appLogicList .size();i ++) {
            BaseAppLogic logic = appLogicList.get(i);
            logic.initDelayWorkThread();
        }
    }
}
