/*
 * Holds wallet detail values as plain strings with getters and setters. It holds three balances,
 * two URLs and two title-display flags. Nothing is converted or checked, so numbers and flags
 * arrive as text, and callers must parse or compare them themselves.
 */
package com.caldanor.busi_wallet.bean;

public class DetailBean {
    /**
     * 钱包余额
     */
    private String qcsBalance;
    private String couponBalance;
    private String couponUrl;
    private String qcsUrl;
    private String packetBalance;

    public String getQcsBalance() {
        return qcsBalance;
    }

    public String getCouponBalance() {
        return couponBalance;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public String getQcsUrl() {
        return qcsUrl;
    }

    public String getPacketBalance() {
        return packetBalance;
    }

    public void setQcsBalance(String qcsBalance) {
        this.qcsBalance = qcsBalance;
    }

    public void setCouponBalance(String couponBalance) {
        this.couponBalance = couponBalance;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public void setQcsUrl(String qcsUrl) {
        this.qcsUrl = qcsUrl;
    }

    public void setPacketBalance(String packetBalance) {
        this.packetBalance = packetBalance;
    }

    public String getQcsIsShowTopTitle() {
        return qcsIsShowTopTitle;
    }

    public void setQcsIsShowTopTitle(String qcsIsShowTopTitle) {
        this.qcsIsShowTopTitle = qcsIsShowTopTitle;
    }

    public String getCouponIsShowTopTitle() {
        return couponIsShowTopTitle;
    }

    public void setCouponIsShowTopTitle(String couponIsShowTopTitle) {
        this.couponIsShowTopTitle = couponIsShowTopTitle;
    }

    /**
     * Both flags are kept as Strings, not booleans, so any caller has to compare their text.
     */
    private String qcsIsShowTopTitle;//查计币是否显示标题
    private String couponIsShowTopTitle;//优惠券是否显示标题
}
