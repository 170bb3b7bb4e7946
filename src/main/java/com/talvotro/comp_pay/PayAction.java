/*
 * Chooses the payment SDK wrapper from payType in the constructor and starts it later through
 * payLaunch. Only ALIPAY, WXPAY and YUNSPAY are handled; any other type leaves mIPay null.
 */
package com.talvotro.comp_pay;

import android.app.Activity;

import com.caldanor.icity.base.mmkv.SpHelper;

/**
 * 调起支付工具类，利用传递进来的类型决定授权支持的方式：支付宝、微信、银联
 *
 */
public class PayAction {

    //支付接口对象
    private IPayAction mIPay;

    /**
     * 支付对象创建方法
     *
     * @param context 调用者上下文
     * @param info    调用第三方SDK的支付信息
     * @param payType 支付方式，值：
     *                支付宝：IPayAction.ALIPAY;
     *                微信：IPayAction.WXPAY;
     *                银联：IPayAction.YUNSPAY;
     */
    public PayAction(Activity context, String info, int payType) {
        if (payType == IPayAction.ALIPAY) {
            mIPay = new AliPay(context, info);
        } else if (payType == IPayAction.WXPAY) {
            // Sets need_result to true only on the WeChat path, before the WeChatPay wrapper is
            // created.
            SpHelper.getInstance().writeToPreferences("need_result", true);
            mIPay = new WeChatPay(context, info);
        } else if (payType == IPayAction.YUNSPAY) {
            mIPay = new UnionPay(context, info);
        }
    }

    /**
     * 按照之前传递的支付类型，根据对应的支付SDK启动方式，手动启动支付SDK
     */
    public void payLaunch() {
        // Guards against a payType that matched no branch, in which case nothing is launched.
        if (mIPay != null) {
            mIPay.launchSDK();
        }
    }
}
