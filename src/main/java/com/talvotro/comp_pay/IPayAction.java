package com.talvotro.comp_pay;

/**
 * 支付接口
 *
 */
public interface IPayAction {
    //支付宝
    int ALIPAY = 1;
    //微信支付
    int WXPAY = 2;
    //银联支付
    int YUNSPAY = 3;
    //爱城市支付
    int ICITYPAY = 4;

    /**
     * SDK启动
     */
    void launchSDK();

    /**
     * These result strings differ from the 0 to 3 ints given to actionByPayStatus, where success
     * is 0 rather than "2".
     */
    String PAY_SUCCESS = "2";//支付成功
    String PAY_FAILURE = "0";//支付失败
    String PAY_CANCEL = "1";//支付取消
    /**
     * 需要传递的数据
     */
    String PAYDATE = "pay_date";//服务器传递过来的时间
    String PAYRESULT = "pay_result";//调用支付地方参数
    String PAYAMOUNT = "pay_amount";//调用支付地方参数
    String PAYORDER = "pay_order";//调用支付地方参数
    String PAYTYPE = "pay_type";//调用支付地方参数
    /**
     * 支付使用requestCode
     */
    int PAYREQUESTCODE = 6666;
    int PAYRESULTCODE = 6677;
}
