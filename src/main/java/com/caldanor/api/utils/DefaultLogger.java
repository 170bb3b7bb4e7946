/*
 * Writes to Android's Log at four levels, using the instance's default tag when the caller passes
 * an empty tag and, if enabled, appending the calling method's class, name and line. Both switches
 * are static, so calling showLog or showStackTrace on any instance changes the output of every
 * instance.
 */
package com.caldanor.api.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 默认日志输出，默认不打印
 */
public class DefaultLogger implements ILogger {

    private static boolean isShowLog = ILogger.isShowLog;
    private static boolean isShowStackTrace = ILogger.isShowStackTrace;

    private String defaultTag = ILogger.defaultTag;

    public DefaultLogger(String defaultTag) {
        this.defaultTag = defaultTag;
    }

    private String tag(String tag) {
        // Both null and empty tags fall back to defaultTag.
        return TextUtils.isEmpty(tag) ? defaultTag : tag;
    }

    private String message(String message) {
        if (!isShowStackTrace) {
            return message;
        }
        // Index 2 skips message() and the logging method that called it, landing on the code that
        // called info, debug, error or warning.
        StackTraceElement element = new Throwable().getStackTrace()[2];
        return message + " [" + element.getClassName() + "." + element.getMethodName() + ":" + element.getLineNumber() + "]";
    }

    @Override
    public void info(String callingClass, String message) {
        if (isShowLog) {
            Log.i(tag(callingClass), message(message));
        }
    }

    @Override
    public void debug(String callingClass, String message) {
        if (isShowLog) {
            Log.d(tag(callingClass), message(message));
        }
    }

    @Override
    public void error(String callingClass, String message) {
        if (isShowLog) {
            Log.e(tag(callingClass), message(message));
        }
    }

    @Override
    public void warning(String callingClass, String message) {
        if (isShowLog) {
            Log.w(tag(callingClass), message(message));
        }
    }

    @Override
    public void monitor(String message) {
        // isMonitorMode returns false here, so monitor stays silent unless a subclass overrides
        // it.
        if (isShowLog && isMonitorMode()) {
            Log.d(defaultTag + "::monitor", message(message));
        }
    }

    @Override
    public String getDefaultTag() {
        return defaultTag;
    }

    @Override
    public void showLog(boolean show) {
        isShowLog = show;
    }

    @Override
    public void showStackTrace(boolean show) {
        isShowStackTrace = show;
    }

    @Override
    public boolean isMonitorMode() {
        return false;
    }
}
