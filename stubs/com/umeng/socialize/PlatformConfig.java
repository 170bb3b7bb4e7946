// Stand-in for the Umeng share SDK (not served by any registry): keeps the WeChat app id, which the
// WeChat callback page needs; the stand-in shares no files and talks to no QQ app, so the other
// settings are not needed.
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinAppId;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    public static String getWeixinAppId() {
        return weixinAppId;
    }

    public static void setWXFileProvider(String authority) {
        // 替身不分享文件
    }

    public static void setQQZone(String appId, String appKey) {
        // 替身不接 QQ
    }

    public static void setQQFileProvider(String authority) {
        // 替身不分享文件
    }
}
