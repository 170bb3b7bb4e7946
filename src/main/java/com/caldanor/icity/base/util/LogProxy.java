/*
 * Forwards every log call to android.util.Log with the same tag, message and throwable, so logging
 * for the whole app can be changed in this one class.
 */
package com.caldanor.icity.base.util;

import android.util.Log;

/**
 * 日志代理，统一经由此类输出日志
 */
public class LogProxy {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
