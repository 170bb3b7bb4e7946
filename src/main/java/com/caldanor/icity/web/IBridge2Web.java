package com.caldanor.icity.web;

import java.util.List;

public interface IBridge2Web {

    /**
     * Sends the shared context data the page expects. Implementations may do nothing here.
     */
    void sendCommonDataToWeb();

    /**
     * jsbridge 通知web图片上传成功
     *
     * @param imgUrlList
     */
    void sendImageToWeb(List<String> imgUrlList);

    /**
     * jsbridge 通知web 裁剪头像上传成功
     *
     * @param imgUrlList
     */
    void sendCropImageToWeb(List<String> imgUrlList);

    /**
     * jsbridge 通知web 消息提醒开启状态：isnoticeopen => 0如果关闭，1 如果打开，
     *
     * @param noticeOpen
     */
    void sendRemindMsgToWeb(String noticeOpen);

    /**
     * jsbridge 通知web 其它信息，已经按照jsbridge协议进行好组装
     *
     * @param msgParam jsbridge协议格式
     */
    void sendData2Web(String msgParam);

}
