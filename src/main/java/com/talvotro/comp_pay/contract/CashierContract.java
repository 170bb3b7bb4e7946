package com.talvotro.comp_pay.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

/**
 * 对收银台的Contract
 *
 */
public interface CashierContract {

    /**
     * AliPay reports through actionByPayStatus with 0 to 3. showPayDialog uses a separate 0 to 2
     * set, and CashierPresenter.cancelPayOrder always passes 1.
     */
    interface View extends BaseView<Presenter> {

        /**
         * 显示支持的支付类型
         *
         * @param isSupportAlipay 是否支持支付宝支付
         * @param isSupportWXpay  是否支持微信支付
         * @param isSupportYunpay 是否支持银联支付
         */
        void showSupportPay(boolean isSupportAlipay, boolean isSupportWXpay, boolean isSupportYunpay);

        /**
         * 启动支付SDK
         *
         * @param sdkInfo 第三方SDK需要的支付数据
         */
        void launchSDK(String sdkInfo);

        /**
         * 通过支付结果回调，做出正确的反应
         *
         * @param type
         *              0：支付成功
         *              1：取消支付
         *              2：支付确认中
         *              3：支付失败
         */
        void actionByPayStatus(int type);

        /**
         * 显示Dialog框
         *
         * @param type 0:支付失败 1:取消支付 2：支付超时
         */
        void showPayDialog(int type);

        /**
         * 显示正常提示
         * @param tip
         */
        void showMessage(String tip);

        /**
         * 显示异常
         */
        void showPayException();

        /**
         * 支付成功
         * @param payDate 支付成功时间
         */
        void showPaySuccess(String payDate);

        /**
         * 加载进度框
         */
        void showProgressDialog();

        /**
         * 隐藏加载进度框
         */
        void hideProgressDialog();
    }

    /**
     * CashierPresenter casts its View to CashierActivity. Every call posts orderNumber, and
     * payFrom is sent as its decimal string. The data from getOrderWithSign goes to launchSDK.
     */
    interface Presenter extends BasePresenter<View> {

        /**
         * 获取支持的付款方式
         *
         * @param orderNumber
         */
        void getSupportPayType(String orderNumber);

        /**
         * 获取支付信息
         *
         * @param orderNumber
         * @param payFrom
         */
        void getOrderWithSign(String orderNumber, int payFrom);

        /**
         * 获取回调之后对于服务器支付状态的缓存
         *
         * @param orderNumber
         * @param payFrom
         */
        void getPayStatus(String orderNumber, int payFrom);

        /**
         * 取消支付
         *
         * @param orderNumber
         * @param payFrom
         */
        void cancelPayOrder(String orderNumber, int payFrom);
    }
}
