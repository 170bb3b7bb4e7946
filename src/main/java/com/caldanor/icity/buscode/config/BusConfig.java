/*
 * Holds the string constants of the bus-code feature: one page address, one key name, and the
 * endpoint addresses that presenters pass to the request builder's url call. BankCardsPresenter
 * posts to the card list, card removal and card binding endpoints.
 */
package com.caldanor.icity.buscode.config;

/**
 * Interface fields are implicitly public static final, so callers read these as BusConfig.NAME
 * without an instance.
 */
public interface BusConfig
{
    String BANK_H5_BASE = "https://buscode.example:7443/icity/apps/areas/jinan/bus-pay/index.html";

    /**
     * This value is a plain key name rather than an address.
     */
    String OPEN_BUS = "bus_open_status";

    String INIT_BUS_CODE = "https://buscode.example:7443/colorfulstonebus/busPay/queryPreposeState";

    String CREATE_BUS_CODE = "https://buscode.example:7443/colorfulstonebus/busPay/createPayQR";
    String PAY_LIMIT = "https://buscode.example:7443/icitypay/unionPayCode/queryLimitPay";
    String SET_PAY_LIMIT = "https://buscode.example:7443/icitypay/unionPayCode/setLimitPay";
    String MORE_GO_ON = "https://buscode.example:7443/icitypay/unionPayCode/addnOpNotif";
    String CLOSE_BUS_CODE = "https://buscode.example:7443/icitypay/unionPayCode/closeQrcode";
    String SETED_SECRET = "https://buscode.example:7443/usercenter/user/isPwdSet";
    String BIND_BANK_CARD = "https://buscode.example:7443/icitypay/unionPayCode/openCard";
    String DELETE_BANK_CARDS = "https://buscode.example:7443/icitypay/unionPayCode/removeCard";
    String LIST_BANK_CARDS = "https://buscode.example:7443/icitypay/unionPayCode/queryBindCards";
}
