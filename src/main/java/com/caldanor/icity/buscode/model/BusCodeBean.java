/*
 * Plain data holder with a getter and a setter for each field and no logic or validation. It
 * reaches the bus-code view as the data argument of onGetBusCode.
 */
package com.caldanor.icity.buscode.model;

public class BusCodeBean
{
    //彩石码号
    private String qrNo;

    //彩石码有效期时间戳
    private String qrValidTime;

    //彩石商户单号
    private String orderNumber;

    //彩石码需要的版本信息
    private int upgrade;

    private String iconUrl;

    /**
     * A String here, while BusCodeStatusBean keeps its openState as a boolean, so the two cannot
     * be copied across directly.
     */
    private String openState;

    public void setOpenState(String openState) {
        this.openState = openState;
    }

    public void setQrNo(String qrNo) {
        this.qrNo = qrNo;
    }

    public void setQrValidTime(String qrValidTime) {
        this.qrValidTime = qrValidTime;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getUpgrade()
    {
        return upgrade;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public String getOpenState() {
        return openState;
    }

    public String getQrNo() {
        return qrNo;
    }

    public String getQrValidTime() {
        return qrValidTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
