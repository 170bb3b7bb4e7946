/*
 * Binds the home page's view and presenter into one MVP pair: the presenter is an abstract
 * IcityBasePresenter typed to HomepageView, and HomepageView is a BaseView typed to that
 * presenter, so each side can only be wired to the other. The presenter declares the fetches, and
 * the view declares how results, loading state and the back key are handled.
 */
package com.caldanor.busi_home.contract;

import com.caldanor.busi_home.model.HomePageBean;
import com.caldanor.busi_home.model.NewsListBean;
import com.caldanor.busi_home.model.OldNewsListBean;
import com.caldanor.busi_home.model.WeatherBean;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.ib.el.IcityBasePresenter;
import com.caldanor.icity.ib.model.DataBean;

import java.util.List;

/**
 * 首页 MVP 契约：presenter 取首页模块、滚动新闻和天气，view 负责展示。
 */
public interface HomePageContract {
    interface HomepageView extends BaseView<HomepagePresenter> {
        /**
         * success 为 false 时 bean 为 null
         */
        void showDynamicHome(boolean success, HomePageBean bean);

        /**
         * bean 为 null 表示没有可显示的资讯
         */
        void showRatationNews(OldNewsListBean bean);

        /**
         * Receives rotation news as a list of NewsListBean, unlike showRatationNews, which takes a
         * single OldNewsListBean.
         */
        void showHjRatationNews(List<NewsListBean> newsListBeans);

        /**
         * bean 为 null 时隐藏天气，显示默认图标
         */
        void showWheather(WeatherBean bean);

        /**
         * 主页下发的城市 logo 和右上角菜单
         */
        void updateHome(boolean success, String logoUrl, DataBean dataBean);

        void showLoading();

        void hideLoading();

        /**
         * 返回 true 表示首页消费了返回键
         */
        boolean onBackPressed();
    }

    abstract class HomepagePresenter extends IcityBasePresenter<HomepageView> {
        /**
         * 先显示缓存，再请求网络
         */
        public abstract void getDynamicHome();

        /**
         * 只请求网络
         */
        public abstract void getDynamicHomeOnlyNet();

        public abstract void getRotationNews(int pageNum, String type, int pageSize);

        public abstract void getHjRotationNews();

        public abstract void getWeather();
    }
}
