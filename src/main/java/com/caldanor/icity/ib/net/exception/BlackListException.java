/*
 * Signals a blacklisted current user; type carries a caller-supplied integer.
 */
package com.caldanor.icity.ib.net.exception;

public class BlackListException extends Exception{
    public int type;

    public BlackListException(int type) {
        super("当前用户被加入黑名单");
        this.type = type;
    }
}
