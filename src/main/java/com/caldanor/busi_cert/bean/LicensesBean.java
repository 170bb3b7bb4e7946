/*
 * Models the licence-check response as a support flag, an approval marker, a message and a list of
 * nested card entries; it only stores values and performs no checks.
 */
package com.caldanor.busi_cert.bean;

import java.util.List;

/**
 * hasLicenses 接口返回：是否支持电子证照、是否需先签署授权（approveFlag 为 "0"）、证件列表、无证件时的提示语
 */
public class LicensesBean {

    private boolean support;
    /**
     * Held as a string, so the "0" test must compare text rather than numbers.
     */
    private String approveFlag;
    private String content;
    /**
     * Null until set, so callers iterating it need a null check.
     */
    private List<CardsBean> cards;

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public String getApproveFlag() {
        return approveFlag;
    }

    public void setApproveFlag(String approveFlag) {
        this.approveFlag = approveFlag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<CardsBean> getCards() {
        return cards;
    }

    public void setCards(List<CardsBean> cards) {
        this.cards = cards;
    }

    /**
     * 一张证件：cardType 1身份证、2驾驶证、3行驶证；msg 为证件号（行驶证为车牌）
     */
    public static class CardsBean {

        /**
         * Stored as a string, so the type codes are "1", "2" and "3" as text.
         */
        private String cardType;
        private String msg;
        private String custName;
        /**
         * Kept as raw text; nothing here parses or validates the date.
         */
        private String expireDate;

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }
    }
}
