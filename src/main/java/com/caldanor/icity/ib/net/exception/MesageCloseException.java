/*
 * Checked exception that carries only a caller-supplied message.
 */
package com.caldanor.icity.ib.net.exception;

//提供给网络层使用，关闭当前请求流程但不提示异常信息
public class MesageCloseException extends Exception{
    public MesageCloseException(String message) {
        super(message);
    }
}
