/*
 * Defines the splash screen's MVP pair: the presenter runs the certificate, token and advert
 * requests and reports each outcome through the view's showAdView, onCheckTokenRes and checkCer
 * callbacks.
 */
package com.caldanor.icity.shihezi.modules.splash.contract;

import android.content.Context;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.shihezi.modules.splash.model.AdImageBean;

public interface StartupContract {
    interface View extends BaseView<Presenter> {

        Context getContext();

        void showAdView(AdImageBean adImage, boolean isFontWhite);

        /**
         * isSuccess is false with a null Throwable for a non-0000 code or no network, and carries
         * the error when the request itself fails.
         */
        void onCheckTokenRes(boolean isSuccess, Throwable e);

        void checkCer();

    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 下载证书文件
         */
        void downloadCer(String data);

        /**
         * 检测token值
         */
        void checkToken(boolean needCheckRes);

        /**
         * 设置极光推送别名和tag
         */
        void setJpushAlias();

        /**
         * 获取 启动图广告
         */
        void getAd();

        /**
         * 检查证书
         */
        void checkCer();
    }
}
