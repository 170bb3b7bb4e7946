/*
 * Holds the fixed endpoint addresses ESSCManager posts to: fetching the sign string, polling for a
 * new order after a scan, polling the payment result, reporting a passed password check, and
 * uploading the card status.
 */
package com.caldanor.icity.essc;

/**
 * All endpoints share one host and path prefix, so moving the service means changing every
 * constant.
 */
public class EsscServerUrl {

    /**
     * get sign string
     */
    public static final String ESSC_SIGN_NO_URL = "https://ecard-service.example:7443/socialinsurance-ecard/eCard/getSignString";

    //******************下单完成后查询是否扫描s***********************//
    /**
     * get order num
     */
    public static final String ESSC_QUERY_NEW_ORDER = "https://ecard-service.example:7443/socialinsurance-ecard/eCard/getNewOrder";

    /**获取支付结果
     */
    public static final String ESSC_QUERY_PAY_RESULT = "https://ecard-service.example:7443/socialinsurance-ecard/eCard/getPaymentResult";
    /**
     * 密码输入验证完成后通知后台 通知后端密码认证成功！传参：orderId  .authResult  传值authResult =“1”
     */
    public static final String ESSC_PAY_PASSWORD_VER_RESULT = "https://ecard-service.example:7443/socialinsurance-ecard/eCard/saveAuthResult";

    //******************下单完成后查询是否扫描e***********************//

    /**
     * 上传签发状态
     */
    public static final String ESSC_RECORD_ECARD_STATUS = "https://ecard-service.example:7443/socialinsurance-ecard/eCard/saveECardStatus";

}
