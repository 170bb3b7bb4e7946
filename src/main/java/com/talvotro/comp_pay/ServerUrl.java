/*
 * Collects the cashier server endpoints as constants; CashierPresenter posts to each of them.
 */
package com.talvotro.comp_pay;

/**
 * 对接收银台的url做一个说明
 *
 */
public interface ServerUrl {

    /**
     * 支付地址
     */
    String APP_PAY = "https://pay.example:7443/icitypay/iCityPay/appPay";

    /**
     * Returns the payment types an order supports; getSupportPayType reads its alipay, wxpay and
     * unionpay flags.
     */
    String GET_SUPPORT_PAY_TYPE = "https://pay.example:7443/icitypay/iCityPay/checkoutCounter";

    /**
     * 关闭支付订单
     */
    String CLOSE_PAY = "https://pay.example:7443/icitypay/iCityPay/closePay";

    /**
     * 查询支付状态
     */
    String PAY_STATUS = "https://pay.example:7443/icitypay/iCityPay/queryPayResult";
}
