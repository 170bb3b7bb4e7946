/*
 * Pairs the bank-card view with its presenter: the presenter sends list, delete and bind-URL
 * requests and reports each result on the matching view callback. BankCardsPresenter is the
 * implementation shown.
 */
package com.caldanor.icity.buscode.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.buscode.model.BankCardBean;

import java.util.List;

public interface BankCardsContract
{
    interface BankCardsView extends BaseView<BankCardsPresenter>
    {
        void onDeleteBankcard(boolean isSuccess, String data);
        void onGetBankCards(int code, List<BankCardBean> bankCards);
        /**
         * The type argument receives the from value given to getBindBankCardsUrl.
         */
        void onGetBindBankCardsUrl(int code, String data, int type);
    }

    interface BankCardsPresenter extends BasePresenter<BankCardsView>
    {
        void deleteBankcard(BankCardBean bankCard);
        void getBankcards();
        void getBindBankCardsUrl(int from);
    }
}
