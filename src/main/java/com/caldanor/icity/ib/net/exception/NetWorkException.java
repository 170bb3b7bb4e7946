/*
 * IOException for no or failing network, with a fixed message and optional underlying cause.
 */
package com.caldanor.icity.ib.net.exception;

import java.io.IOException;

public class NetWorkException extends IOException {

    public NetWorkException() {
        super("当前无网络或网络异常");
    }

    public NetWorkException(Throwable cause) {
        super("当前无网络或网络异常",cause);
    }
}
