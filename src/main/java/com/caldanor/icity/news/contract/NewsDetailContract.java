package com.caldanor.icity.news.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.news.model.NewsBean;

import io.reactivex.Observable;

import org.json.JSONObject;

public interface NewsDetailContract {
    interface NewsDeatailDataSource {
        /**
         * The second argument is called service here but newsId in the Presenter.
         */
        Observable<String> getNewsDataFromNet(int page, String service);
        Observable<String> doCollectionFromNet(int position, String service);
        Observable<String> cancelCollectionFromNet(int position, String service);

    }

    interface Presenter extends BasePresenter<View>{
        void getNewsData(int page, String newsId);
        void doCollection(int position, String newsId);
        void cancelCollection(int position, String newsId);
        /**
         * Sends the given JSON object together with the news id.
         */
        void sharedToServer(JSONObject jsid,String newsId);
    }

    interface View extends BaseView<Presenter>{
        void showNewsData(NewsBean newsBean);
        void doCollectionView();
        void cancelCollectionView();
    }
}
