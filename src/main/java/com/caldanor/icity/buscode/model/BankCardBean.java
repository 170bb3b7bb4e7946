/*
 * Holds one bank card as data with getters and setters. BankCardsPresenter builds a list of these
 * with FastJsonUtils.getArray from the items of the card-list reply, and deleteBankcard posts
 * getCardId back as the cardId parameter.
 */
package com.caldanor.icity.buscode.model;

public class BankCardBean
{
    private String bankCard;
    /**
     * A long; deleteBankcard turns it into its decimal string, so a card id of 12 is posted as
     * "12".
     */
    private long cardId;
    private String cardType;
    private String bankName;
    private String iconUrl;

    /**
     * Starts at 0 until setmViewType is called; it sits beside the card fields rather than among
     * them.
     */
    private int mViewType;

    public int getmViewType() {
        return mViewType;
    }

    public void setmViewType(int type) {
        mViewType = type;
    }

    public String getBankCard() {
        return bankCard;
    }

    public long getCardId() {
        return cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }
}
