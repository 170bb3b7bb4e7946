/*
 * Endpoint URL constants shared by the shell module; every one except the certificate check points
 * to the same service host and port.
 */
package com.caldanor.icity.shihezi.core;

/**
 * Interface fields are implicitly public static final, so each of these is a compile-time
 * constant.
 */
public interface ShellConfig {

    /**
     * Used by the certificate check, which posts the hash of the local certificate.
     */
    String CHECK_CER = "https://cert.example/getCrt";

    /**
     * Ends with id=, so callers append the notice id directly.
     */
    String NOTICE_URL = "https://service.example:7443/icity/apps/notice/detail.html?id=";

    /**
     * Ends with the hash route prefix, so a page path can be appended.
     */
    String COMMON_NEWS = "https://service.example:7443/icity/apps/areas/jinan/h5-news/index.html#/";

    //启动页广告
    String FIND_ADVERT = "https://service.example:7443/operation/advert/findAdvert.v.2.0";

    String CHECK_TOKEN = "https://service.example:7443/usercenter/access/checkToken.v.2.0";

    //banner广告
    String ACTIVITY_POPUP = "https://service.example:7443/operation/app/activityPopup";

    //上传用户定位
    String UPLOAD_USER_REAL_LOCATION = "https://service.example:7443/usercenter/burialPoint/addCustFootPrint";

    //切换站点
    String GET_OPEN_SITE_CITY_LIST_FOR_SWITCH_SITE = "https://service.example:7443/icityapp/appCity/getOpenSiteCityLstForSwitchSite.v.2.0";

    //查询站点城市状态
    String QUERY_SITE_CITY_STATUS = "https://service.example:7443/icityapp/appCity/querySiteCityStatus.v.2.0";

    //更新定位信息
    String UPDATE_CURRENT_CITY_CODE = "https://service.example:7443/usercenter/user/updateCurrentCityCode";

    //上传Rom Token
    String UPDATE_PUSH_TOKEN_BY_DEVICE_TOKEN = "https://service.example:7443/usercenter/access/updatePushTokenByDeviceToken.v.2.0";

    //获取隐私政策链接
    String SHOW_PRIVACY = "https://service.example:7443/usercenter/burialPoint/isShowAgreement";

    /**
     * Returns the unread message count for the message centre.
     */
    String GET_UNREAD_MESSAGE_COUNT = "https://service.example:7443/message/notif/queryUnReadCount";

    //消息中心--判断消息是否被删除
    String MSG_IS_MSG_RECALL = "https://service.example:7443/message/notif/isMessageRecall";

    //获取重大活动
    String SHOW_MAJOR_EVENT = "https://service.example:7443/icityapp/special/getAppSpecialEvent";

    //升级接口
    String MOBILE_APP_VERSION = "https://service.example:7443/icityapp/mobileAppVersion/version.v.2.0";
}
