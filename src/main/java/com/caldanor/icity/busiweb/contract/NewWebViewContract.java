package com.caldanor.icity.busiweb.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.busiweb.model.ThirdAppInfoBean;
import com.caldanor.icity.ib.model.IcityBean;
import com.caldanor.icity.web.NewBridgeWebview;

import org.json.JSONException;
import org.json.JSONObject;

public interface NewWebViewContract {
    //收藏第三方应用的两种动作
    String TO_COLLECT = "1";
    /**
     * These are the values sent as the "isCollect" request parameter, and they are echoed back
     * unchanged in onCollectAppResult.
     */
    String TO_DISCOLLECT = "0";

    interface Presenter extends BasePresenter<View> {

        /**
         * Every failure path reports (false, false, false, null), so a null appInfo means the
         * request or the lookup failed.
         */
        void getThirdAppInfo(String appId);

        /**
         * isCollect should be TO_COLLECT or TO_DISCOLLECT; it is posted as-is and not validated.
         */
        void collectOrDisCollectApp(String appId, String isCollect);

        // 通过h5Url获取application信息
        void getApplicationByGotoUrl(String h5Url, JSONObject callbackJson);

        /**
         * state is handed back to the page through the bridge callback. "1" also shows a success
         * toast.
         */
        void sharedToServer(JSONObject extJson, String state) throws JSONException;

        /**
         * On failure img and title arrive as empty strings rather than null.
         */
        void getAppIcon(int appId);

        /**
         * The result arrives through exactly one of two callbacks: onAppInfoGot, or onAppOutOfDate
         * when the server marks the app disabled.
         */
        void getAppInfo(String appKey, int appId);
    }

    /**
     * WebviewPresenter delivers its network results on the main thread, so implementations can
     * update views directly.
     */
    interface View extends BaseView<Presenter> {

        void setShareIsToShow();

        void setTitleName(String name);

        NewBridgeWebview getBridgeWebView();

        //h5连接返回上一个页面的操作
        void h5GoBack();

        void setUrlTitle();

        void setRightTitle();

        void setClose();

        void hideFail();

        void showFail(String msg);

        /**
         * 设置分享的view信息
         *
         * @param shareTitle
         * @param shareSubtitle
         * @param shareImgUrl
         * @param shareUrl
         * @param isShare
         * @param relateHandlerSign
         */
        void setIvShare(String shareTitle, String shareSubtitle,
                        String shareImgUrl, String shareUrl,
                        String isShare, String relateHandlerSign);

        /**
         * 分享的父页面的响应操作
         *
         * @param shareTitle
         * @param shareSubtitle
         * @param shareImgUrl
         * @param shareUrl
         * @param isShare
         * @param relateHandlerSign
         * @param whetherCacheDelete
         */
        void goShare(String shareTitle, String shareSubtitle,
                     String shareImgUrl, String shareUrl,
                     String isShare, String relateHandlerSign, boolean whetherCacheDelete);

        //初始化Intent内容
        void initIntent();

        void initView();

        /**
         * 第三方应用信息获取的结果返回
         *
         * @param isExist         是否存在
         * @param isToCollect     是否可以收藏
         * @param isHaveCollected 是否以及已经收藏
         * @param appInfo         返回的数据信息
         */
        void onGetThirdAppInfo(boolean isExist, boolean isToCollect, boolean isHaveCollected, ThirdAppInfoBean appInfo);

        /**
         * 收藏或者取消收藏应用的结果的返回
         *
         * @param isSuccess 是否成功
         * @param isCollect 收藏还是取消收藏
         */
        void onCollectAppResult(boolean isSuccess, String isCollect, String errorMsg);

        /**
         * appId is null when the lookup fails. callbackJson is passed through untouched so the
         * page request that started it can still be answered.
         */
        void onGetApplicationInfo(String appId, JSONObject callbackJson);

        /**
         * 获取app图标大小标题
         * @param isSuccess
         * @param img
         * @param title
         */
        void onAppIconGot(boolean isSuccess, String img, String title);

        /**
         * 获取app简单资料
         * @param isSuccess
         * @param bean
         */
        void onAppInfoGot(boolean isSuccess, IcityBean bean);
    /**
     * 当前应用已经过期
     * @param name
     */
    void onAppOutOfDate(String name);
    }
}
