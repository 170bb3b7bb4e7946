/*
 * Pairs the city account screen's view with its presenter. The view shows or hides a loading
 * indicator and reports a save result with a message. The presenter submits the chosen city
 * account.
 */
package com.caldanor.comp_user_center.userinfo.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface AccountNumberContract {
    interface AccountNumberView extends BaseView<AccountNumberPresenter> {

        void showLoadingProgress();

        void hideLoadingProgress();

        void showCityAccount(boolean result, String message);
    }

    interface AccountNumberPresenter extends BasePresenter<AccountNumberView> {
        void setCityAccount(String cityAccount);

    }
}
