/*
 * Signals a closed account that may register again; type holds a caller-supplied integer.
 */
package com.caldanor.icity.ib.net.exception;

public class RealNameNewAccountException extends Exception {
    public int type;

    public RealNameNewAccountException(int type) {
        super("账号已注销，可重新注册使用");
        this.type = type;
    }
}
