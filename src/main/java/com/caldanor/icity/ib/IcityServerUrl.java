/*
 * Holds the app's server addresses as string constants. Most are BASE_URL plus a path, and some
 * endpoints add a further path to one of those service roots, so changing a root moves every
 * address built on it. Each value is a compile-time constant, so other classes get the text copied
 * in when they compile, and editing a value here means rebuilding those classes too.
 */
package com.caldanor.icity.ib;

public class IcityServerUrl {
    //基础链接
    public static final String BASE_URL = "https://app-portal.example:7443";

    /*****公共*****/
    //客服中心地址
    public static final String AI_ASSISTANT = BASE_URL + "/aiassistant/customerServiceCenter";
    //用户信息中心
    public static final String USER_CENTER = BASE_URL + "/usercenter";
    //消息中心
    public static final String MESSAGE_CENTER = BASE_URL + "/message";
    //支付信息
    public static final String USER_PAY = BASE_URL + "/icitypay";
    //直播中心
    public static final String LIVE_VIDEO_CENTER = BASE_URL + "/icitylivecenter";
    public static final String INTEGRATED_CENTER = BASE_URL + "/integrated";
    //运营中心
    public static final String OPERATION_CENTER = BASE_URL + "/operation";
    //通讯中心
    public static final String MY_FRIENDS = BASE_URL + "/comunicationcenter";
    //扫码中心
    public static final String SCAN_CENTER = BASE_URL + "/scancode";
    //类app信息
    public static final String APPS_CENTER = BASE_URL + "/icity/apps";
    //客户端入库接口，应用属于客户端
    public static final String ICITYAPP_CENTER = BASE_URL + "/icityapp";
    //金融卡包
    public static final String FINANCE_CENTER = BASE_URL + "/finance";
    //港澳台认证
    public static final String FOREIGNER_AUTH_CENTER = BASE_URL + "/foreignersauthentication";

    /**
     * Built on OPERATION_CENTER rather than directly on BASE_URL, so it follows any change to that
     * root.
     */
    public static final String XIAOMI_CONVERT = OPERATION_CENTER + "/channel/channelConvert";

    //校验token是否有效
    public static final String CHECK_TOKEN = USER_CENTER + "/access/checkToken.v.2.0";
    //获取初始化应用信息
    public static final String GET_APPLICATION = ICITYAPP_CENTER + "/app.v.2.0/getApplicationByGotoUrl";
    //新闻h5页面
    public static final String COMMON_NEWS = BASE_URL + "/icity/apps/areas/jinan/h5-news/index.html#/";
    //公安服务认证的判断人员是否境外人员的接口
    public static final String CHECK_IF_FOREIGNER_VERIFY = FOREIGNER_AUTH_CENTER + "/foreignerAuthentic/judgeForeigner";
    //港澳台身份认证h5页面
    public static final String GANGAOTAI_VERIFY_H5_PAGE = BASE_URL + "/icity/apps/areas/jinan/alien-identification/index.html";
    //通知栏消息提醒时间
    public static final String GET_NOTIFICATION_REMIND_TIME = BASE_URL + "/baseinfo/dictionary/getDictByTypeAndCode.v.2.0";
    //公交中心
    public static final String BUS_CENTER = BASE_URL + "/colorfulstonebus";
    //用户协议 真名
    public static final String USER_AGREEMENT_ICITY = BASE_URL + "/icity/apps/areas/shihezi/agreement3/agreement_real.html";
    //用户注册简要协议
    public static final String USER_AGREEMENT_REGISTER = BASE_URL + "/icity/apps/areas/shihezi/agreement3/agreement_user.html";
    /**
     * This address and the next are written out in full and do not use BASE_URL, so changing the
     * base leaves them as they are.
     */
    public static final String SELF_SIGN = "https://s.example";
    public static final String BASE_BUS_SOCKET = "https://ws.example:30020";
    //工信部网址
    public static final String BEIAN_URL = "https://beian.miit.gov.cn/";
    /**
     * Like the next root, this is BASE_URL plus a single path segment, so it moves with the base.
     */
    public static final String SOCIAL_SECURITY_CENTER = BASE_URL + "/socialinsurance-ecard";

    public static final String BOTTOM_CENTER = BASE_URL + "/bottomcenter";

    //新闻中心
    public static final String HJNEWS_CENTER = BASE_URL + "/m2o-news/news";
    /*****公共*****/

    //新闻中心
    public static final String NEWS_CENTER = BASE_URL + "/news";

    //获取热修复补丁列表
    public static final String FETCH_HOTFIX_LIST = BASE_URL + "/icityapp/mobileAppVersion/versionPatch";

    //银联云闪付添加公交二维码获取二维码
    public static final String UNION_CENTER = USER_PAY+"/unionPayCode";
}
