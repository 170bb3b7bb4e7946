/*
 * Declares a single-request contract for the pay-setting screen: closeQRCode takes the user's
 * password, and onCloseQRCode gives the outcome as a success flag with a message.
 */
package com.caldanor.icity.buscode.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface BusPaySettingContract
{
    interface BusPaySettingView extends BaseView<BusPaySettingPresenter>
    {
        /**
         * Carries the outcome of closeQRCode for the given password.
         */
        void onCloseQRCode(boolean isSuccess, String msg);
    }

    interface BusPaySettingPresenter extends BasePresenter<BusPaySettingView>
    {
        void closeQRCode(String password);
    }
}
