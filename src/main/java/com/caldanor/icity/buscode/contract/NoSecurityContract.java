/*
 * Declares the contract for a settings screen with an on/off status and an integer money amount.
 * initData answers with both values plus a second flag, and each setter's callback pairs a result
 * flag with a value of the same type as the setter's argument.
 */
package com.caldanor.icity.buscode.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface NoSecurityContract
{
    interface NoSecurityView extends BaseView<NoSecurityPresenter>
    {
        void onInitData(boolean status, boolean secrectStatus, int moneyAmount);
        void onSetStatus(boolean result, boolean status);
        void onSetMoneyAmonut(boolean result, int moneyAmount);
    }

    interface NoSecurityPresenter extends BasePresenter<NoSecurityView>
    {
        void initData();
        void setStatus(boolean status);
        void setMoneyAmonut(int money);
    }
}
