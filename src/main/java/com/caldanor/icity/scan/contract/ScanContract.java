/*
 * Pairs the scan screen's View with its Presenter. The Presenter's three request methods return
 * nothing, so their outcomes must reach the screen through the View's callbacks.
 */
package com.caldanor.icity.scan.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;

import org.json.JSONObject;

/**
 * 扫一扫页面的 MVP 契约
 */
public interface ScanContract {

    interface View extends BaseView<Presenter> {
        /**
         * 扫码内容校验结果，urlType 为 handleType（1 证件 2 网页 3 风险提示网页 4 系统打开，其余展示内容）
         */
        void checkUrlResult(boolean isSuccess, String urlType, String content, int level, int isScreenShot);

        /**
         * 扫码帮助页信息，失败时为 null
         */
        void onGetScanHelp(JSONObject optData);

        void onAddFriend(boolean success, String message);
    }

    interface Presenter extends BasePresenter<View> {

        void checkUrl(String url);

        void getScanHelpPageInfo();

        void addFriends(String url);
    }
}
