/*
 * Makes an activity's window translucent so the activity beneath shows during a swipe. API 30 and
 * later use the public setTranslucent. Older releases invoke convertToTranslucent through
 * reflection, with a null listener and the activity's current options. Any exception in that path
 * is logged as a warning and the method returns normally.
 */
package com.caldanor.icity.base.view.swipeback;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;

import com.caldanor.icity.base.util.LogProxy;

import java.lang.reflect.Method;

/**
 * 把Activity转为透明窗口，右滑时才能看到下层Activity
 */
public class SwipeBackUtil {
    private static final String TAG = "SwipeBackUtil";

    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
            return;
        }
        // Android 11 以下只能通过反射调用隐藏方法 convertToTranslucent
        try {
            Class<?> listenerClass = null;
            // Looks up the nested listener type by name; it is needed only as a parameter type for
            // the method lookup below.
            for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = clazz;
                }
            }
            Method getOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getOptions.setAccessible(true);
            Object options = getOptions.invoke(activity);
            Method convert = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass, ActivityOptions.class);
            convert.setAccessible(true);
            convert.invoke(activity, null, options);
        } catch (Exception e) {
            LogProxy.w(TAG, "convertActivityToTranslucent failed: " + e.getMessage());
        }
    }
}
