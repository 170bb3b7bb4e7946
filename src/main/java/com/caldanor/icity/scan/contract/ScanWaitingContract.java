/*
 * Pairs the waiting screen's View with a Presenter whose single pollRequest returns nothing, so
 * each poll's outcome reaches the View through dealWithRequest.
 */
package com.caldanor.icity.scan.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

/**
 * 亮证等待页（等待警方扫码确认）的 MVP 契约
 */
public interface ScanWaitingContract {

    interface View extends BaseView<Presenter> {
        /**
         * status：1 已确认，0 / 3 / 4 为各种结束状态；失败时 msg 为后台提示
         */
        void dealWithRequest(boolean isSuccess, String status, String msg);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 轮询警方扫码状态
         */
        void pollRequest();
    }
}
