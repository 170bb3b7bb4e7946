/*
 * Collects the message-service endpoints as interface constants; the presenter statically imports
 * them, and the list and unread-count URLs also serve as cache-key prefixes.
 */
package com.caldanor.icity.message.config;

public interface MessageConfig {
    //获取消息列表数据
    String GET_MESSAGE_LIST = "https://app.example:7443/message/notif/showMsgNew";

    //获取未读消息数量
    String GET_UNREAD_MESSAGE_COUNT = "https://app.example:7443/message/notif/queryUnReadCount";

    //删除消息
    String MSG_DELETE_MSG = "https://app.example:7443/message/notif/deleteMsg";

    //删除全部
    String MSG_DELETE_ALL = "https://app.example:7443/message/notif/deleteAllCustMsg";

    //通知模块跳转地址
    String NOTICE_URL = "https://app.example:7443/icity/apps/notice/detail.html?id=";
}
