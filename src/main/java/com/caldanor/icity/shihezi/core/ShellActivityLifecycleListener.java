/*
 * Extends the shared activity lifecycle listener with shell behaviour. While dark mode is on,
 * every created activity is rendered in greyscale. A splash advert is relaunched when the app
 * returns after more than ten minutes in the background, usage time is reported, and screenshots
 * trigger a share popup. A single instance, held by the lazy holder class, keeps the enter and
 * leave timestamps and the screenshot listener state across all activities. Resume starts
 * listening for the top BaseActivity and pause stops it; isFirst allows a restart only after the
 * top activity changes or an activity stops.
 */
package com.caldanor.icity.shihezi.core;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.base.app.ActivityLifeCircleWatcher;
import com.caldanor.icity.base.app.ActivityLifecycleListener;
import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.CountlyUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.PermissionUtils;
import com.caldanor.icity.ib.ref.BaseObjectParameterBean;
import com.caldanor.icity.ib.ref.RouterClassUtil;
import com.caldanor.icity.ib.util.ScreenShotListenManager;
import com.caldanor.icity.shihezi.modules.main.view.MainActivity;
import com.caldanor.icity.shihezi.modules.splash.model.AdImageBean;
import com.caldanor.icity.shihezi.modules.splash.view.SplashActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShellActivityLifecycleListener extends ActivityLifecycleListener {
    private static final int READ_EXTERNAL_STORAGE_CODE = 102;
    private static final String TAG = "ShellActivityLifecycleL";
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000.
     */
    private static final int TIME_TEN_MINUTES = 600000;

    /**
     * enterTime marks when the app came to the foreground and outerTime when its last visible
     * activity stopped; their differences give the usage length and the time spent in the
     * background.
     */
    private long enterTime;
    private long outerTime;

    private boolean isHasScreenShotListener = false;
    private ScreenShotListenManager screenShotListenManager;
    private Activity mTempActivity;
    /**
     * Gates startScreenShotListen: it is reset when the top activity changes or any activity
     * stops, and cleared after each start attempt.
     */
    private boolean isFirst = true;

    public static ShellActivityLifecycleListener getInstance() {
        return ShellActivityLifecycleListener.LIFE_LAZY.INSTANCE;
    }

    /**
     * The instance is created when this holder class is first initialised, which the JVM does
     * once, on the first getInstance call.
     */
    public static class LIFE_LAZY {
        static ShellActivityLifecycleListener INSTANCE = new ShellActivityLifecycleListener();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);

        // A new manager replaces the field each time any activity is created.
        screenShotListenManager = ScreenShotListenManager.newInstance(BaseApplication.getInstance());
        if (!(activity instanceof MainActivity)) {
            if (SpHelper.getInstance().isDarkMode()) {
                try {
                    setDark(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (SpHelper.getInstance().isDarkMode()) {
            try {
                setDark(activity);
                ((MainActivity) activity).setmDarkMode(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the whole window through a hardware layer whose paint has a zero-saturation colour
     * matrix, so every pixel is shown in grey.
     */
    private void setDark(Activity activity) {
        Paint mPaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        mPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        // Screenshot listening stops whenever any activity pauses.
        stopScreenShotListen();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // When the base lists show exactly one visible activity and no created ones, the session
        // start time is recorded.
        if (visableActivityList.size() == 1 && createActivityList.size() == 0) {
            enterTime = Calendar.getInstance().getTimeInMillis();
        }

        // The flag is cleared once handled, so the background check runs once per return.
        if (isAppResumeFromBack && visableActivityList.size() > 0) {
            enterTime = Calendar.getInstance().getTimeInMillis();
            isAppResumeFromBack = false;
            // Example: outerTime 1,000,000 and enterTime 1,600,001 give 600001 > 600000, so the
            // advert check runs; a gap of exactly ten minutes does not trigger it.
            if ((enterTime - outerTime) > TIME_TEN_MINUTES) {
                LogProxy.d(TAG, "onActivityResumed: outerTime--------->" + outerTime);
                boolean isShowAd = false;
                String json = SpHelper.getInstance().readStringPreference("icity_splash_ad_download", "");
                List<AdImageBean> datas = FastJsonUtils.getArray(json, AdImageBean.class);

                if (datas != null && datas.size() > 0) {
                    for (AdImageBean obj : datas) {
                        // The advert is shown only if at least one stored advert's image file
                        // still exists on disk.
                        if (!TextUtils.isEmpty(json) && checkFileExist(obj.getAdImagePath())) {
                            isShowAd = true;
                            break;
                        }
                    }
                }

                if (isShowAd) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isAppResumeFromBack", true);
                    startActivity(SplashActivity.class, bundle);
                }
            }
        }

        if (getTopActivity() != null && getTopActivity() instanceof BaseActivity) {
            // A different top activity re-enables a start attempt; the same activity leaves
            // isFirst unchanged.
            if (getTopActivity() != mTempActivity) {
                isFirst = true;
            }
            mTempActivity = getTopActivity();
            startScreenShotListen(mTempActivity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);
        isFirst = true;
        // With no activity visible, the app has left the foreground. The leave time is stored for
        // the next resume check, and the milliseconds since enterTime are reported as lengthOfUse.
        if (visableActivityList.size() == 0) {
            outerTime = Calendar.getInstance().getTimeInMillis();
            long endTime = outerTime - enterTime;
            CountlyUtil.getInstance().markTimeLength("lengthOfUse", String.valueOf(endTime));
        }
    }

    private void dealwithGovTimer() {
    }

    private void stopGovTimer() {
    }

    /**
     * 开启监听截屏事件
     */
    private void startScreenShotListen(Activity mActivity) {
        // Returns early if a listener is already running, no manager exists, or a start was
        // already attempted for the current top activity.
        if (isHasScreenShotListener || screenShotListenManager == null) {
            return;
        }
        if (!isFirst) {
            return;
        }
        LogProxy.d(TAG, "stARTScreenShotListen");
        String[] perminsArr = PermissionUtils.checkPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
        // Listening starts only when checkPermission returns an empty array for the storage write
        // permission. isFirst is cleared in either case, so a failed check is not retried until
        // isFirst is reset.
        if (perminsArr.length == 0) {
            screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                @Override
                public void onShot(String imagePath) {
                    // Each screenshot is recorded with its timestamp before the share popup is
                    // requested.
                    CountlyUtil.getInstance().markTimeStamp("_JTFX_截图次数",
                            String.valueOf(Calendar.getInstance().getTimeInMillis()));
                    LogProxy.i(TAG, "BaseActivity -> onShot: 获得截图路径：" + imagePath + "--activity=" + String.valueOf(mTempActivity));
                    // mTempActivity is read when the shot arrives, so the popup goes to the
                    // current top BaseActivity rather than to the one that started listening.
                    dealShowSharePop(imagePath, mTempActivity);
                }
            });
            screenShotListenManager.startListen();
            isHasScreenShotListener = true;
        }
        isFirst = false;
    }

    /**
     * Loads the share popup class by name and calls its showSharePop through the router with the
     * image path and activity. If the class is absent, Class.forName throws and only a debug log
     * is written.
     */
    private void dealShowSharePop(String imagePath, Activity mActivity) {
        try {
            RouterClassUtil.getInstance().routerV("showSharePop", Class.forName("com.caldanor.icity.share.ShareFullPopUtil"));

            List<BaseObjectParameterBean> list = new ArrayList<>();
            list.add(new BaseObjectParameterBean(String.class, imagePath));
            list.add(new BaseObjectParameterBean(Activity.class, mActivity));
            RouterClassUtil.getInstance().callMethodInModule("showSharePop", "com.caldanor.icity.share.ShareFullPopUtil"
                    , "showSharePop", list);
        } catch (Exception e) {
            LogProxy.d(TAG, "Cont`t find ShareFullPopUtil in Comp_share");
        }
    }

    /**
     * 停止监听截屏事件
     */
    private void stopScreenShotListen() {
        // Clears the flag so the next start attempt can register a listener again.
        if (isHasScreenShotListener && screenShotListenManager != null) {
            LogProxy.d(TAG, "stopScreenShotListen");
            screenShotListenManager.stopListen();
            isHasScreenShotListener = false;
        }
    }

    @Override
    protected boolean checkFileExist(String imgPath) {
        return super.checkFileExist(imgPath);
    }

    @Override
    public void registerLifeCircleWatcher(String tag, ActivityLifeCircleWatcher watcher) {
        super.registerLifeCircleWatcher(tag, watcher);
    }

    @Override
    public void unRegisterLifeCircleWatcher(String tag, ActivityLifeCircleWatcher watcher) {
        super.unRegisterLifeCircleWatcher(tag, watcher);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        super.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    @Override
    public boolean isActivityVisable(Activity activity) {
        return super.isActivityVisable(activity);
    }

    @Override
    public boolean isApplicationVisable() {
        return super.isApplicationVisable();
    }

    @Override
    public void destory() {
        super.destory();
    }

    @Override
    public void startActivity(Class<?> clazz, Bundle bundle) {
        super.startActivity(clazz, bundle);
    }

    @Override
    public Activity getTopActivity() {
        return super.getTopActivity();
    }

    @Override
    public boolean isAppForeground() {
        return super.isAppForeground();
    }
}
