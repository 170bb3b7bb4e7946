/*
 * Logging contract with per-level methods that take the caller as a tag, a monitor channel, and
 * switches for log output and stack traces. The constants give the default tag and set both flags
 * off by default.
 */
package com.caldanor.api.utils;

public interface ILogger {

    /** dafault tag */
    public static final String defaultTag = "XHF";

    /** true，打印日志 */
    public static final boolean isShowLog = false;

    /** 默认是否显示堆栈消息 */
    public static final boolean isShowStackTrace = false;

    public void info(String callingClass, String message);

    public void debug(String callingClass, String message);

    public void error(String callingClass, String message);

    public void warning(String callingClass, String message);

    public void monitor(String message);

    public String getDefaultTag();

    public void showLog(boolean show);

    public void showStackTrace(boolean show);

    public boolean isMonitorMode();
}
