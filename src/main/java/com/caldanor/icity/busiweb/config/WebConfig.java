/*
 * Holds the backend endpoint addresses as constants; each one points to the same host and port.
 * The presenter posts to six of them. APPS_SHARE_URL ends in "?", so a query string can be
 * appended to it directly.
 */
package com.caldanor.icity.busiweb.config;

public class WebConfig {

    //获取icon
    public static final String GET_APP_ICON = "https://portal.example:7443/icityapp/innerInterface/getAppTitleAndImgById";

    /**
     * 获取分享地址（邀请好友）
     */
    public static final String APPS_SHARE_URL = "https://portal.example:7443/icity/apps/appShare/index.html?";

    /**
     * 邀请好友获取记录
     */
    public static final String INVITE_RECORD = "https://portal.example:7443/icity/apps/invitationFriends/invitationRecord.html";
    /**
     * 分享后通知服务端的接口
     */
    public static final String SEND_MSG_AFTER_SHARE = "https://portal.example:7443/operation-activity-share/share/share";

    /**
     * 收藏第三方应用的接口
     */
    public static final String COLLECT_THIRD_APP = "https://portal.example:7443" + "/icityapp/appUsr/collectOneApplication";

    /**
     * 通过h5url获取application信息的接口
     */
    public static final String GET_APPLICATION = "https://portal.example:7443" + "/icityapp/app.v.2.0/getApplicationByGotoUrl";

    /**
     * 获取第三方应用信息的接口
     */
    public static final String GET_THIRD_APP_INFO = "https://portal.example:7443" + "/icityapp/app.v.2.0/getThirdApplicationInfo";

    /**
     * Used by getAppInfo, which posts a JSON body to it; the reply's data object is copied into an
     * IcityBean.
     */
    public static final String GET_APP_INFO ="https://portal.example:7443/icityapp/app.v.2.0/getAppInfoById";
}
