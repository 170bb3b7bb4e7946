/*
 * MVP contract for news categories and per-category lists. Each data source request has a network
 * and a local variant, both returning raw strings that the presenter turns into beans for the
 * view.
 */
package com.caldanor.icity.news.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.news.model.NewsListBean;
import com.caldanor.icity.news.model.NewsTypeBean;

import io.reactivex.Observable;

public interface NewsContract {


    interface View extends BaseView<Presenter>{
        void showNewsPage(NewsTypeBean newsTypeBean);

        /**
         * Here type is an int, whereas the list requests take type as a String.
         */
        void showNewsList(NewsListBean newsListBean, int type);
    }

    interface Presenter extends BasePresenter<View>{
        void getNewsPage();

        /**
         * Page comes second here, as in the data source methods.
         */
        void getNewsList(int position, int page, String type);

    }

    interface NewsPageDataSource {
        Observable<String> getNewsPageFromNet();

        Observable<String> getNewsPageFromLocal();

        Observable<String> getNewsListFromNet(int position, int page, String type);

        Observable<String> getNewsListFromLocal(int position, int page, String type);

    }
}
