/*
 * Snapshot of the user's bus-code status. The view receives it in onInitBusCode, onOpenBusCode and
 * onGetBusCode, and getBusCode and autoRefresh take it as the state to act on. It mixes
 * string-valued flags with true booleans and has no constructor, so every boolean starts false and
 * every String starts null until a setter runs.
 */
package com.caldanor.icity.buscode.model;

public class BusCodeStatusBean
{
    private String iconUrl;
    /**
     * Under JavaBeans naming, the accessor pair isInit/setInit exposes this as a property called
     * init, not isInit.
     */
    private boolean isInit;

    /**
     * Despite the is prefix, this field and isUseQcs are Strings, so they hold text instead of
     * true or false, and their getters keep the get prefix.
     */
    private String isOpenColorfulStoneBus;
    private String qcsNum;
    /**
     * Text, not a number, so any arithmetic on it needs parsing first.
     */
    private String privilegeMoney;
    private String isUseQcs;
    private String bankCard;
    private String cardType;
    private String bankName;
    /**
     * A String here but a long in BankCardBean, so moving an id between the two needs a
     * conversion.
     */
    private String cardId;

    //是否绑定银行卡
    private boolean bindCardState;

    //是否开通公交乘车码
    private boolean openState;

    //是否设置了小付密码
    private boolean walletPasswordState;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public String getIsOpenColorfulStoneBus() {
        return isOpenColorfulStoneBus;
    }

    public void setIsOpenColorfulStoneBus(String isOpenColorfulStoneBus) {
        this.isOpenColorfulStoneBus = isOpenColorfulStoneBus;
    }

    public String getQcsNum() {
        return qcsNum;
    }

    public String getPrivilegeMoney() {
        return privilegeMoney;
    }

    public String getIsUseQcs() {
        return isUseQcs;
    }

    public String getBankCard() {
        return bankCard;
    }

    public String getCardType() {
        return cardType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setQcsNum(String qcsNum) {
        this.qcsNum = qcsNum;
    }

    public void setPrivilegeMoney(String privilegeMoney) {
        this.privilegeMoney = privilegeMoney;
    }

    public void setIsUseQcs(String isUseQcs) {
        this.isUseQcs = isUseQcs;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardId()
    {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * These three flags use the isX getter form because they are primitive booleans; a bean that
     * was never filled in reads false for all three.
     */
    public boolean isBindCardState() {
        return bindCardState;
    }

    public boolean isOpenState() {
        return openState;
    }

    public boolean isWalletPasswordState() {
        return walletPasswordState;
    }

    public void setBindCardState(boolean bindCardState) {
        this.bindCardState = bindCardState;
    }

    public void setOpenState(boolean openState) {
        this.openState = openState;
    }

    public void setWalletPasswordState(boolean walletPasswordState) {
        this.walletPasswordState = walletPasswordState;
    }
}
