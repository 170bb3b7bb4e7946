/*
 * Static, process-wide flags for the floating buttons; the one instance method writes the shared
 * static, so any instance affects all of them.
 */
package com.caldanor.icity.hover;

/**
 * 悬浮按钮的全局状态。首页通过反射调用 setIsGuideLayerShow，所以需要公开的无参构造（默认构造）。
 */
public class FloatingButtonUtil {

    /**
     * 用户已关闭的模块名，以 "," 拼接；本次运行中这些模块不再显示悬浮按钮。
     */
    public static String alreadyClosed = "";

    /**
     * 首页引导层是否正在显示，显示时不显示悬浮按钮。
     */
    public static boolean isGuideLayerShow = false;

    /**
     * isShow must not be null, because it is unboxed into the primitive field.
     */
    public void setIsGuideLayerShow(Boolean isShow) {
        isGuideLayerShow = isShow;
    }
}
