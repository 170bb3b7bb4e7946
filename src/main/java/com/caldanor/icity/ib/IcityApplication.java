/*
 * Application subclass that, on the work thread and after the base setup, opens the database,
 * installs the RxJava error handler, restores the saved access token, creates the disk cache and
 * starts push only if the privacy flag is set. It also holds a static update-check flag with
 * accessors.
 */
package com.caldanor.icity.ib;

import android.content.Context;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;

public class IcityApplication extends BaseApplication {
    /**
     * Static, so it lasts for the whole process; only the accessors here touch it.
     */
    private static boolean isCheckUpdate;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    @Override
    public void initWorkThread() {
        super.initWorkThread();
        ICityDbOperate.getInstance().initDb(instance);
        ICityHttpOperation.getInstance().setRxJavaErrorHandler();
        // 初始化access_token
        ICityHttpOperation.getInstance().setAccessToken(SpHelper.getInstance().readStringPreference("accessToken"));
        DiskLruCacheHelper.createCache(instance);
        initJPUSH();
    }

    private void initJPUSH() {
        LogProxy.d("BaseApplication", "IcityApplication:initJPUSH ");
        // 用户同意隐私政策后才初始化推送
        if (SpHelper.getInstance().readBooleanPreferences("privacy_Agree_5.2.7", false)) {
            JPushInterface.setDebugMode(false);
            JCollectionAuth.enableAutoWakeup(this, false);
            //初始化 JPush
            JPushInterface.init(getApplicationContext());
        }
    }

    @Override
    public void initDelayWorkThread() {
        super.initDelayWorkThread();
    }

    public static boolean getIsCheckUpdate() {
        return isCheckUpdate;
    }

    public static void setIsCheckUpdate(boolean isCheckUpdate) {
        IcityApplication.isCheckUpdate = isCheckUpdate;
    }
}
