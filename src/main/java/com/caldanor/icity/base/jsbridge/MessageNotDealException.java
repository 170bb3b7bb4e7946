/*
 * Unchecked exception for a bridge message type that cannot be handled.
 */
package com.caldanor.icity.base.jsbridge;

public class MessageNotDealException extends RuntimeException {
    public MessageNotDealException(String msgType) {
        super("无法处理该类型");
    }
}
