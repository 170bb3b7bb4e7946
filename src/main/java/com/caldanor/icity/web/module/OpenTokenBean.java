/*
 * Plain holder for one open token string, set and read through its accessors and shown in readable
 * form by toString.
 */
package com.caldanor.icity.web.module;

public class OpenTokenBean {
    private String openToken;

    public String getOpenToken() {
        return openToken;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    @Override
    public String toString() {
        return "OpenTokenBean{" +
                "openToken=" + openToken +
                '}';
    }
}
