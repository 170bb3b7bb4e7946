/*
 * Groups the interfaces that the home, message and mine modules implement as ElModuleApi.
 * Presenters place them in maps keyed by interface class and register them with ELPublicApiHelper.
 * The file holds declarations only; the behaviour lives in the implementing modules.
 */
package com.caldanor.icity.ib.el;

import com.caldanor.icity.base.el.ElModuleApi;
import com.caldanor.icity.ib.model.DataBean;

/**
 * 改为可以实例化多个Presenter,这个类，放了目前适合控制            所要用到的   interface;
 *
 */
public class IcityElModuleApi {

    /**
     * 首页向对应模块下发下迷你app
     */
    public interface MainHomeApi extends ElModuleApi {
        void updateHome(boolean success, String logoUrl, DataBean dataBean);
        boolean onBackPressed();
    }

    /**
     * 消息模块
     */
    public interface MessageMainApi extends ElModuleApi {
        void onDeleteChosenClick();
        void onDeleteAllClick();
        void updateUnReadCount(int[] unReadArray);
        void deleteChosePreCheck(boolean isSelectAllVisible);
        void cancle();
        void hideAndResetState();
    }
    /**
     * 设置为首页展示消息
     */
    public interface MainMessageApi extends ElModuleApi {
        void showRedPoint(boolean show);
        void changeBottomTab(int tabIndex);
        /**
         * Receives the selected message-type position and returns an int array to the caller.
         */
        int[] onMessageTypeChange(int checkPosition);
        void showMsgBottomController(boolean show);
        void showMsgDeleteConfirmPopup(boolean show);


    }
    public interface MainMineApi extends ElModuleApi {
        void showRedPoint(boolean show);
        void updateMine();
    }
}
