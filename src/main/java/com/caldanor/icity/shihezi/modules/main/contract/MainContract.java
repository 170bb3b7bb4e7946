/*
 * Defines the view and presenter pair for the main screen. View extends BaseView typed to this
 * Presenter, and Presenter extends IcityBasePresenter typed to this View, so each side is bound to
 * the other's type. A concrete presenter receives a View and pushes data and decisions to it.
 * Location, city change, messages, notices, popups, version updates, shortcuts and bottom tabs all
 * flow through these methods.
 */
package com.caldanor.icity.shihezi.modules.main.contract;

import android.content.Context;

import com.caldanor.comp_update.AppVersionBean;
import com.caldanor.icity.base.bean.UserLocationBean;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.ib.el.IcityBasePresenter;
import com.caldanor.icity.ib.model.TabBean;
import com.caldanor.icity.shihezi.modules.main.model.ActivityPopupBean;
import com.caldanor.icity.shihezi.modules.main.model.HomeMessageBean;
import com.caldanor.icity.shihezi.modules.main.model.ImportantDialogBean;

import org.json.JSONArray;

public interface MainContract {
    /**
     * Calls made to the screen; every method here hands it data or a decision and returns void,
     * except updateBottomCount and getViewContext.
     */
    interface View extends BaseView<Presenter> {
        void notifyFragment(UserLocationBean locationBean);

        void hideProgressDialog();

        void showProgressDialog();

        /**
         * 提示获取到位置信息，或者获取位置信息失败
         */
        void onGetLocation(boolean result, UserLocationBean userLocationBean);


        void isShowImportantEvent(boolean isImportantEvent, ImportantDialogBean importantDialogBean);

        void isShowPrivacy(String message);

        void onGetUnreadMessageCount(HomeMessageBean homeMessageBean);
        /**
         * 切换tab
         */
        void changeBottomTab(int tabIndex);

        void showMsgDeleteConfirmPopup(boolean isShow);

        void showMsgBottomController(boolean showState);

        /**
         * 返回删除的数量,position
         */
        int[] updateBottomCount(int position);

        /**
         * 展示活动提示框
         */
        void showActivityPopup(boolean isShown, ActivityPopupBean activityPopupBean, boolean isVideo);

        void setCityLogoUrl(String cityLogoUrl);
        /**
         * 切换当前服务城市
         */
        void needChangeCurrentCity(String isChangeMsg, UserLocationBean currentLocation, String cityLogoUrl);

        /**
         * Carries the new location and its city logo in one call, whereas setCityLogoUrl sets the
         * logo alone.
         */
        void onLocationChanged(UserLocationBean locationBean, String locationCityLogo);
        /**
         * 展示新版本提示框
         */
        void showUpdateDialog(boolean hasNewVersion, boolean isInstall, AppVersionBean versionBean);

        /**
         * Gives the presenter a Context through the interface without it depending on the concrete
         * screen class.
         */
        Context getViewContext();

        /**
         * 获取动态快捷方式
         */
        void onShortcutGot(JSONArray regionJsonArray);

        /**
         * Carries whether the tab query succeeded, whether the city is open, the types of the
         * second and fourth tabs, whether the city changed, and the tab bean.
         */
        void onNewsOrCircum(boolean isSuccess, boolean isOpen, String secondPosition, String fourthPosition, boolean isCityChanged, TabBean tabBean);


        void onCheckNoticeStateResult(boolean state);

        void showNotice(boolean noticeState);

        void showRedPoint(boolean showCounterSign);
    }

    /**
     * An abstract class rather than an interface, so it inherits IcityBasePresenter; subclasses
     * implement each request declared here.
     */
    abstract class Presenter extends IcityBasePresenter<View> {

        /**
         * 活动弹窗
         */
        public abstract void activityPopup();

        /**
         * 获取定位
         */
        public abstract void getLocation();

        /**
         * 检查当前城市公告信息
         */
        public abstract void checkNoticeState(String msgId);

        /**
         * 获取城市列表 initCityManager为true表示调用initCityManager
         */
        public abstract void getCityList(boolean initCityManager);

        /**
         * 更新当前城市
         */
        public abstract void updateCurrentCityCode(String selectCityCode);

        /**
         * 是否是重要事件
         */
        public abstract void isShowImportEvent();

        /**
         * These requests, like every Presenter method, return void, so any outcome has to reach
         * the screen through View methods.
         */
        public abstract void isShowPrivacy();
        public abstract void getUnreadMessageCount();
        public abstract void checkNewVersion();

        public abstract void getDynamicShortcut();

        public abstract void getNewsOrCircum(boolean needUpDate);
    }
}
