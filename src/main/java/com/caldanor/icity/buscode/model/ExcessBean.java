/*
 * Groups the five transaction strings that confirmConsume and showSecurityConfirm take with a
 * password. It is a getter and setter holder with no validation, which lets the whole set travel
 * as one object.
 */
package com.caldanor.icity.buscode.model;

public class ExcessBean
{
    /**
     * The field order matches confirmConsume's parameters, with password, which comes first there,
     * moved to the end.
     */
    private String qrNo;
    private String voucherNum;
    private String upReserved;
    private String reqReserved;
    private String uniqueId;
    private String password;

    public String getQrNo() {
        return qrNo;
    }

    public String getVoucherNum() {
        return voucherNum;
    }

    public String getUpReserved() {
        return upReserved;
    }

    public String getReqReserved() {
        return reqReserved;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getPassword() {
        return password;
    }

    public void setQrNo(String qrNo) {
        this.qrNo = qrNo;
    }

    public void setVoucherNum(String voucherNum) {
        this.voucherNum = voucherNum;
    }

    public void setUpReserved(String upReserved) {
        this.upReserved = upReserved;
    }

    public void setReqReserved(String reqReserved) {
        this.reqReserved = reqReserved;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
