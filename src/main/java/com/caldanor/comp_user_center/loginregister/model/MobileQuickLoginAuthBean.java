/*
 * Holds the raw result code and token from the number lookup with no checks; callers judge
 * validity from resultCode before using the token.
 */
package com.caldanor.comp_user_center.loginregister.model;

/**
 * 运营商一键登录取号结果：resultCode 为 103000 时 token 有效
 */
public class MobileQuickLoginAuthBean {
    private int resultCode;
    private String token;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
