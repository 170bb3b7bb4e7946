/*
 * Stateless static helpers that read screen metrics, convert dp, identify the process, read build
 * information and classify the network type. They also check the running environment for su
 * binaries, proxy system properties and debug state. The methods are independent of one another;
 * those taking an Activity read the display of its window.
 */
package com.caldanor.icity.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.UUID;

/**
 * 设备信息工具
 */
public class DeviceUtil {

    public static int getDeviceScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpTopx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 5dp at density 1.5 gives
        // 7.5 + 0.5 = 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dp2px(Context context, float dp) {
        // Unrounded counterpart of dpTopx for callers that need fractional pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the system dimension by name and returns 0 when the resource is absent.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 屏幕真实尺寸（含状态栏与导航栏）
     */
    public static Point getAccurateScreenDpi(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * 底部虚拟按键（导航栏）高度
     */
    public static int getSoftButtonsBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The usable height is read before getRealMetrics refills the same metrics object.
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // Real minus usable height, e.g. 2340 - 2210 = 130; never negative.
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    public static int getBottomStatusHeight(Activity activity) {
        return getSoftButtonsBarHeight(activity);
    }

    public static boolean checkVersion(int version) {
        // True when the running API level is at least version.
        return Build.VERSION.SDK_INT >= version;
    }

    /**
     * 当前进程是否为应用主进程
     */
    public static boolean isAppProcess(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process by pid; only a process whose name equals the package name counts, and
        // finding no matching pid gives false.
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return TextUtils.equals(info.processName, context.getPackageName());
            }
        }
        return false;
    }

    /**
     * 是否已 root：常见路径下存在 su
     */
    public static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            // Any single existing path is enough to return true.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否设置了 wifi 代理
     */
    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Both properties must be set, and a port of "-1" counts as no proxy.
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }

    /**
     * 是否可调试或已连接调试器
     */
    public static boolean isDebug(Context context) {
        return Debug.isDebuggerConnected()
                || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 由设备型号信息生成的伪设备号，取不到真实设备号时使用；同一型号的设备相同
     */
    public static String getPsuedoId() {
        String info = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // Two int hash codes become the UUID's high and low bits, so identical build values always
        // give the same id; String.valueOf turns a null fingerprint into "null" instead of
        // throwing.
        return new UUID(info.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }

    /**
     * 系统类型，小米为 "miui"，其他为厂商名小写
     */
    public static String getSystem() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return "miui";
        }
        // Any other manufacturer is lower-cased; a null manufacturer gives "".
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
    }

    /**
     * 网络类型：0 无网络，1 wifi，2 2G，3 3G，4 4G，5 5G
     */
    public static int getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not connected, gives 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // A connected network other than wifi is classified by its subtype.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                // Any subtype not listed above, unknown ones included, is reported as 3.
                return 3;
        }
    }
}
