/*
 * Declares a view/presenter pair for verification by real name, ID card and phone. doVerify
 * reports through handleVerifyStatus, and getCustPhoneByIdCard reports through
 * ongetCustPhoneByIdCard. initTitle and initView are view setup hooks.
 */
package com.talvotro.comp_auth.contract;

import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;
import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

public interface NormalAccountVerifyContract {

    public interface View extends BaseView<Presenter> {
        void initTitle();
        void initView();
        void handleVerifyStatus(boolean success, VerifyBean verifyBean, MarkBean markBean, String mag);
        void ongetCustPhoneByIdCard(boolean success, String custPhone, String imgUrl, String isExist);
    }


    public interface Presenter extends BasePresenter<View> {
        void doVerify(String realName, String idCard, String phone);
        void getCustPhoneByIdCard(String idCard);
    }
}
