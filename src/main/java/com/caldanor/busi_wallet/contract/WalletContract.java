/*
 * Declares the view and presenter pair for the wallet's Alipay features: withdrawal amount and
 * transfer, received-money and withdrawal record lists, the user's wallet info, binding and
 * unbinding Alipay, and checking a binding amount against its limit. Each Presenter request has a
 * matching View callback carrying a success flag and usually a tip text. The View also shows and
 * dismisses a loading dialog and supplies a Context.
 */
package com.caldanor.busi_wallet.contract;

import android.content.Context;

import com.caldanor.busi_wallet.bean.AlipayInfo;
import com.caldanor.busi_wallet.bean.AuthResult;
import com.caldanor.busi_wallet.bean.WalletInfoBean;
import com.caldanor.busi_wallet.bean.WithDrawInfo;
import com.caldanor.busi_wallet.bean.WithdrawItemBean;
import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import java.util.ArrayList;

/**
 * 提现、提现列表、绑定、解绑、提现余额改变
 */
public interface WalletContract {
    interface View extends BaseView<Presenter> {
        void onWithdrawResult(boolean isSuss, String tip);

        void onGetWithDrawInfo(boolean isSuss, WithDrawInfo withDrawInfo, String tip);

        /**
         * currentPage echoes the page that was answered and hasMore tells whether later pages
         * exist, so the caller can decide whether to ask for currentPage + 1.
         */
        void onGetReciveMoneyList(boolean isSuss, ArrayList<WithdrawItemBean> list, int currentPage, boolean hasMore, String tip);

        void onGetWithDrawList(boolean isSuss, ArrayList<WithdrawItemBean> list, int currentPage, boolean hasMore, String tip);

        /**
         * isNewUser comes alongside the wallet info, and there is no tip text, unlike most other
         * callbacks.
         */
        void onGetUserWalletInfo(boolean isSuss, boolean isNewUser, WalletInfoBean walletInfoBean);

        void onUnbindAlipay(boolean isSuss, String tip);

        void onGetAliPayInfo(boolean isSuss, AlipayInfo alipayInfo, String tip);

        void onAuthResult(boolean isSuss, AuthResult result);

        void onSaveAlipayInfo(boolean isSuss, WalletInfoBean bean, String tip);

        void showLoadingDialog();

        void dismissLoadingDialog();

        /**
         * Carries the binding limit and whether the checked amount is above it.
         */
        void onCheckAmountRes(boolean isSuss, double bindingLimit, boolean outLimit, String tip);

        /**
         * Gives the presenter a Context without depending on a concrete Activity type.
         */
        Context getContext();
    }


    interface Presenter extends BasePresenter<View> {
        //获取某人提现额度
        void getWithDrawInfo();

        //收到的款列表
        void getReciveMoneyRecord(int currentPage, int pageSize);

        //提现列表
        void getOverDrawList(int currentPage, int pageSize, int type);

        //查询用户钱包信息
        void getUserWalletInfo();

        //解绑
        void unBindAlipay(String password);

        //查询支付宝授权信息
        void getAlipayKeyInfo();

        //进行提现
        void transferMoney(String password, double tranAmount);

        //绑定支付宝
        void authAliPay(AlipayInfo info);

        //保存绑定支付宝时App传输过来的信息
        void saveAlipayInfo(String authCode);

        //检查要绑定的额度是否超过限定
        void checkAmount(double amount);
    }
}
