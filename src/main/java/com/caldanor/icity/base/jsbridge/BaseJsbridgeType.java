package com.caldanor.icity.base.jsbridge;

/**
 * Jsbridge 类型
 */
public interface BaseJsbridgeType {
    //js 向 native 发送消息
    String SEND_MESSAGE = "message";

    //拨打电话
    String TELEPHONE = "telephone";

    //打开其他授权app
    String SCHEME = "scheme";

    //打开文件
    String OPEN_FILE = "openfile";
}
