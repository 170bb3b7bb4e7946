/*
 * Holds the string keys used when opening pages: a flag for pages opened from the web, and the
 * bean passed between native pages.
 */
package com.caldanor.comp_user_center;

@Deprecated
public class ClickEventUtil {
    /**
     * web跳转原生页面携带的参数
     */
    public static final String H5_WITH_CALLBACK = "h5_with_callback";
    /**
     * 原生跳转传递的值
     */
    public static final String ICITY_BEAN_PARCELABLE = "icityBean";
    public static final String TYPE_WEB = "web";
}
