/*
 * Declares the view and presenter pair that checks, from a phone number, ID card number and name,
 * whether the electronic wallet is open.
 */
package com.caldanor.busi_wallet.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface IDContract {
    interface IDCheckView extends BaseView<IDCheckPresenter>{
        void onCheck(boolean isOpenSuss, String tip);//是否已开通电子钱包
    }

    interface IDCheckPresenter extends BasePresenter<IDCheckView>{
        void check(String phone, String idCard, String name);//查看是否开通了电子钱包

    }
}
