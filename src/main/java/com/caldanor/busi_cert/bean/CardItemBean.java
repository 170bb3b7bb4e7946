/*
 * Holds one entry of the card-wallet list as four string fields with plain getters and setters; it
 * does no parsing or validation, so each field stays null until its setter is called.
 */
package com.caldanor.busi_cert.bean;

/**
 * 证件包列表中的一项
 */
public class CardItemBean {

    private String type;
    private String name;
    private String cardNum;
    private String expireDate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }
}
