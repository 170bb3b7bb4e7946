/*
 * Pairs the personal page view with its presenter. Each presenter request ends by calling one view
 * callback, usually with a success flag and either the parsed data or null. The view's
 * showRedPoint and updateMine are also reached from other modules through the presenter's module
 * API.
 */
package com.caldanor.comp_user_center.mine;

import com.caldanor.comp_user_center.userinfo.model.AppPersonalBean;
import com.caldanor.comp_user_center.userinfo.model.UserPersonalBean;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.ib.el.IcityBasePresenter;

import java.util.ArrayList;

/**
 * 首页个人主页
 */

public interface MineContract {

    interface UserProfileView extends BaseView<UserProfilePresenter> {
        void showPersonalDataOfUser(boolean success, UserPersonalBean userPersonalBean);

        void showPersonalDataOfApp(boolean success, AppPersonalBean appPersonalBean);

        void onGetUserInviteQrCode(boolean success, String goToUrl);

        /**
         * MinePresenter always passes null for goToUrl, so only the success flag carries the
         * result.
         */
        void onCheckIfForeignerVerifyResult(boolean success, String goToUrl);

        /**
         * All three strings are empty when the request fails.
         */
        void onOpenLicenseGet(String isNeed, String url, String isNeedPassword);

        void onGetModulesInfo(boolean success, ArrayList<ModuleInfoBean> result);

        void showRedPoint(boolean show);

        void updateMine();
    }


    abstract class UserProfilePresenter extends IcityBasePresenter<UserProfileView> {
        public abstract void getPersonalDataOfUser();

        public abstract void getPersonalDataOfApp();

        public abstract void getUserInviteQrCode();

        public abstract void checkIfForeignerVerify();

        public abstract void getIsOpenLicense();

        public abstract void getModulesInfo();
    }
}
