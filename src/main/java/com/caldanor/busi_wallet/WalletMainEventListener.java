/*
 * Declares the callback interfaces through which wallet screens receive results: the main page,
 * withdrawal, linked account, and record lists. Most callbacks pass a success flag, a payload and
 * a message, so one method covers both outcomes.
 */
package com.caldanor.busi_wallet;

import com.caldanor.busi_wallet.bean.AlipayInfo;
import com.caldanor.busi_wallet.bean.AuthResult;
import com.caldanor.busi_wallet.bean.WalletInfoBean;
import com.caldanor.busi_wallet.bean.WithDrawInfo;
import com.caldanor.busi_wallet.bean.WithdrawItemBean;

import java.util.ArrayList;

public interface WalletMainEventListener {
    interface MainPageEventListener {
        void refreshWalletInfo(WalletInfoBean walletInfoBean);
        void onGetAliPayInfo(boolean isSuccess, AlipayInfo alipayInfo, String errorMsg);

        void onSaveAlipayInfo(boolean isSuccess, WalletInfoBean walletInfoBean, String errorMsg);

        /**
         * Unlike its neighbours, this callback carries only the flag and the result object, with
         * no message string.
         */
        void onAuthResult(boolean isSuccess, AuthResult authResult);
    }

    interface WithDrawEventListener {
        /**
         * success and enough are separate flags, so a successful check can still report enough as
         * false for the given amount.
         */
        void onCheckAmountRes(boolean success,double amount,boolean enough,String msg);
        void onGetWithDrawInfo(boolean success, WithDrawInfo withDrawInfo, String msg);
        void onWithDrawResult(boolean success, String msg);
    }

    interface AlipayAccountListener {
        void onUnbindAlipay(boolean success, String msg);
        /**
         * Has the same signature as the list callbacks in WithdrawListListener and
         * ReceiveMoneyListLitener, so all three take one list response shape.
         */
        void onGetWithdrawList(boolean success, ArrayList<WithdrawItemBean> list, int total, boolean hasMore, String msg);
    }

    interface WithdrawListListener {
        void onGetWithdrawList(boolean success, ArrayList<WithdrawItemBean> list, int total, boolean hasMore, String msg);
    }

    interface ReceiveMoneyListLitener {
        void onReceiveMoneyList(boolean success, ArrayList<WithdrawItemBean> list, int total, boolean hasMore, String msg);
    }
}
