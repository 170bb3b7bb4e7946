/*
 * Defines the MVP contract for search. Views render results, read-news ids, suggestions and
 * history; presenters drive those views; and a data source returns raw server replies as
 * Observable<String> for the presenters to parse.
 */
package com.caldanor.icity.search.contract;

import com.caldanor.icity.base.mvp.BasePresenter;
import com.caldanor.icity.base.mvp.BaseView;
import com.caldanor.icity.search.model.SearchNewsBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface SearchContract {

    interface View extends BaseView<Presenter> {

        /**
         * Results arrive here as one JSONObject, while SearchMoreView.showSearchResult receives a
         * JSONArray.
         */
        void showSearchResult(boolean hasMore, JSONObject searchResultArray, int type, String searchName);

        void showIsreadNewsList(ArrayList<Integer> isreadNewsList);

        void showSearchNewsResult(boolean hasMore, SearchNewsBean newsBean);

        void showSuggestByNameAndCity(String searchName, ArrayList<String> suggestList);

        void showSearchHistory(List<String> searchNames);
    }

    interface Presenter extends BasePresenter<View> {

        void goSearch(String searchName, String type, int pageIndex, int position);

        void goSearchNews(String searchName, int pageIndex, int pageSize);

        void getIsreadNewsFromDb();

        void getSuggestByNameAndCity();

        void getSearchHistoryDataFromDb(String searchname);
    }

    interface SearchMoreView extends BaseView<Presenter> {

        void showSearchResult(JSONArray searchResultArray);

        void showIsreadNewsList(ArrayList<Integer> isreadNewsList);

        void showSearchNewsResult(boolean hasMore, SearchNewsBean newsBean);

        void showSuggestByNameAndCity(String searchName, ArrayList<String> suggestList);

        void showSearchHistory(List<String> searchNames);

    }

    interface SearchMorePresenter extends BasePresenter<View> {

        /**
         * Unlike Presenter.goSearch, this takes no position argument.
         */
        void goSearch(String searchName, String type, int pageIndex);

        void goSearchNews(String searchName, int pageIndex, int pageSize);

        void getIsreadNewsFromDb();

        void getSuggestByNameAndCity();

        void getSearchHistoryDataFromDb(String searchname);
    }

    /**
     * Every method returns the reply body as an unparsed String inside an Observable.
     */
    interface ISearchDataSource {
        /**
         * The throws clause means this can fail with JSONException at call time, before any
         * Observable exists, so callers must catch it outside the stream.
         */
        Observable<String> getSearchFromNet(String searchName, String city, int pageIndex) throws JSONException;

        Observable<String> getSearchNews(String searchName, int pageIndex, int pageSize);

        Observable<String> getSuggestByNameAndCity();
    }
}
