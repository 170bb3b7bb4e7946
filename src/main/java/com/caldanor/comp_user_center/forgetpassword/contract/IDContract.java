/*
 * MVP pair for the ID check: the presenter checks a phone, ID card number and name, and the view
 * receives the result and message in onCheck.
 */
package com.caldanor.comp_user_center.forgetpassword.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface IDContract {

    interface IDCheckPresenter extends BasePresenter<IDCheckView> {

        void check(String phone, String idCardNumber, final String userName);

    }

    interface IDCheckView extends BaseView<IDCheckPresenter> {

        void onCheck(boolean bRes, String msg);
    }
}
