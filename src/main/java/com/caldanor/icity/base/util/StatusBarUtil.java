/*
 * Adjusts the status and navigation bars of an activity window: bar colour, translucency, icon
 * tone and visibility. Colour changes go through setColor, which uses setStatuBarTheme to pick the
 * icon tone from the colour's luminance. The other methods change window flags, or read the
 * current system UI visibility bits, change only their own bits and write them back.
 */
package com.caldanor.icity.base.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

/**
 * 状态栏、导航栏设置工具
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色，浅色背景时使用深色图标
     */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status is cleared and bar backgrounds are enabled, because setStatusBarColor
        // has no effect without both.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Luminance above 0.5 selects theme "0" for dark icons: white (1.0) gets dark icons and
        // black (0.0) gets light ones.
        setStatuBarTheme(activity, ColorUtils.calculateLuminance(color) > 0.5 ? "0" : "1");
    }

    /**
     * H5 设置状态栏颜色，alpha 为叠加黑色的透明度（0-255，0 为不叠加）
     */
    public static void setColorForH5(Activity activity, int color, int alpha) {
        // Each channel is scaled by 1 - alpha/255 and rounded. For example, rgb(200,100,50) with
        // alpha 51 is scaled by 0.8 to rgb(160,80,40).
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        setColor(activity, Color.rgb(red, green, blue));
    }

    /**
     * 清除之前设置的状态栏颜色与沉浸设置
     */
    public static void clearColorSetting(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // Only the fullscreen layout bit and the light status bar bit are cleared; all other
        // visibility bits are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
    }

    /**
     * 状态栏不透明度：1 为不透明，小于 1 时内容延伸到状态栏下方，状态栏为半透明黑色
     */
    public static void setStatusBar(double opacity, Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (opacity < 1) {
            // Content is laid out under the status bar only for partial opacity. Opacity 1 clears
            // the fullscreen layout bit but leaves LAYOUT_STABLE as it was.
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(flags);
        // Opacity is expected to lie between 0 and 1: 0.5 gives alpha 127 after truncation, and 1
        // gives opaque black.
        window.setStatusBarColor(Color.argb((int) (opacity * 255), 0, 0, 0));
    }

    /**
     * 显示或隐藏状态栏
     */
    public static void isShowStatusBar(Activity activity, boolean isShow) {
        if (isShow) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 状态栏图标颜色："0" 深色图标，其他为浅色图标
     */
    public static void setStatuBarTheme(Activity activity, String theme) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if ("0".equals(theme)) {
            // The light status bar flag makes the system draw dark icons.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 导航栏不透明度：1 为不透明黑色
     */
    public static void setNavBar(double opacity, Activity activity) {
        activity.getWindow().setNavigationBarColor(Color.argb((int) (opacity * 255), 0, 0, 0));
    }

    /**
     * 显示或隐藏底部导航栏
     */
    public static void isShowNavBar(Activity activity, boolean isShow) {
        View decorView = activity.getWindow().getDecorView();
        // Sticky immersive mode lets a swipe show the navigation bar for a short time before it
        // hides again.
        int hideFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(isShow ? flags & ~hideFlags : flags | hideFlags);
    }

    public static int getStatusBarHeight(Activity activity) {
        return DeviceUtil.getStatusBarHeight(activity);
    }
}
