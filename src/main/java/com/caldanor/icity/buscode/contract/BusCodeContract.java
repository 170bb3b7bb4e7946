/*
 * Declares the contract for the main bus-code screen. Presenter methods start work such as
 * checking and opening the service, producing and auto-refreshing a payment code, confirming a
 * consume, checking the password and fetching cards. Each outcome comes back on a view callback
 * whose parameters mirror the request.
 */
package com.caldanor.icity.buscode.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.buscode.model.BankCardBean;
import com.caldanor.icity.buscode.model.BusCodeBean;
import com.caldanor.icity.buscode.model.BusCodeStatusBean;

import java.util.List;

public interface BusCodeContract
{
    interface BusCodeView extends BaseView<BusCodePresenter>
    {
        void onGetBusCode(int code, BusCodeStatusBean bean, BusCodeBean data, String error);
        void onInitBusCode(int code, BusCodeStatusBean data, boolean needDelayed);
        void onConfirmConsume(int code, String result);
        void onGetBindBankCardsUrl(int code, String data, int type);
        void onShowResult(String orderNumber);
        /**
         * Receives the same five transaction strings that showSecurityConfirm and confirmConsume
         * take, without the password.
         */
        void onShowSecurityConfirm(String qrNo, String voucherNum, String upReserved, String reqReserved, String uniqueId);
        void showProgress();
        void onPasswordSetted(boolean isSetted);
        void onGetBankCards(int code, List<BankCardBean> bankCards);

        void onOpenBusCode(int code, BusCodeStatusBean data);
    }

    interface BusCodePresenter extends BasePresenter<BusCodeView>
    {
        /**
         * password is the one argument getBusCode has beyond those of autoRefresh; gps, deviceId
         * and sourceIp are plain strings whose format is not fixed at this boundary.
         */
        void getBusCode(BusCodeStatusBean busCodeStatusBean, String deviceId, String sourceIp, String password, String gps);
        void initBusCode(boolean needDelayed);
        /**
         * Takes the same arguments as getBusCode, minus password. stopAutoRefresh is its
         * counterpart.
         */
        void autoRefresh(BusCodeStatusBean busCodeStatusBean, String device, String sourceIP, String gps);
        void stopAutoRefresh();
        /**
         * Every argument is a String, so no numeric or date
         * checking happens at this boundary.
         */
        void confirmConsume(String password, String qrNo, String voucherNum, String upReserved, String reqReserved, String uniqueId);
        /**
         * Same signature as in BankCardsContract, where BankCardsPresenter passes from back to the
         * view as the type argument.
         */
        void getBindBankCardsUrl(int from);
        void showSecurityConfirm(String qrNo, String voucherNum, String upReserved, String reqReserved, String uniqueId);
        void showResult(String orderNumber);
        void isPasswordSetted();
        void getBankCards();
        void openBusCode();
    }
}
