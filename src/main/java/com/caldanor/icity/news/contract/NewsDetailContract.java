package com.caldanor.icity.news.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.news.model.NewsBean;

import io.reactivex.Observable;

import org.json.JSONObject;

public interface NewsDetailContract {
    interface NewsDeatailDataSource {
        /**
         * The second argument is called type here, as in the Presenter.
         */
        Observable<String> getNewsDataFromNet(int id, String type);
        Observable<String> doCollectionFromNet(int id, String type);
        Observable<String> cancelCollectionFromNet(int id, String type);

    }

    interface Presenter extends BasePresenter<View>{
        void getNewsData(int id, String type);
        void doCollection(int id, String type);
        void cancelCollection(int id, String type);
        /**
         * Sends the given share parameters; state decides whether a success toast is shown.
         */
        void sharedToServer(JSONObject paramsJson,String state);
    }

    interface View extends BaseView<Presenter>{
        void showNewsData(NewsBean newsBean);
        void doCollectionView();
        void cancelCollectionView();
    }
}
