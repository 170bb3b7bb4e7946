/*
 * Constants holding the HTTPS endpoints used by the share module: a MAC lookup, the apps center,
 * the app share page and a post-share message endpoint.
 */
package com.caldanor.icity.share.config;

/**
 * 分享 模块的 url 配置文件
 */

public class ShareConfig {
    public static final String MAC_URL = "https://icity.example:7443/illegaltrafficpayment/illegalPayment/getMacForBank";//获取mac
    public static final String APPS_CENTER = "https://icity.example:7443/icity/apps";
    public static final String APPS_SHARE_URL = "https://icity.example:7443/icity/apps/appShare/index.html?";

    public static final String SEND_MSG_AFTER_SHARE = "https://icity.example:7443/operation-activity-share/share/share";
}
