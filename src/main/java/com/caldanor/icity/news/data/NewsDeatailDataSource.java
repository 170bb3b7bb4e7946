/*
 * Loads one news article's details and adds the article to, or removes it from, the user's
 * favorites. It does this through POST requests to the news service. Each call creates its own
 * request builder and parameter map. It returns the unparsed response string as an Observable,
 * leaving parsing and error handling to the subscriber.
 */
package com.caldanor.icity.news.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.news.contract.NewsDetailContract;

import io.reactivex.Observable;

public class NewsDeatailDataSource implements NewsDetailContract.NewsDeatailDataSource {

    /**
     * A single eager instance is shared through getInstance.
     */
    private static final NewsDeatailDataSource instance = new NewsDeatailDataSource();

    public static NewsDeatailDataSource getInstance() {
        return instance;
    }


    @Override
    public Observable<String> doCollectionFromNet(int newId, String type) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap map = new ArrayMap();
        map.put("newsId", newId + "");
        return builder.url("https://news-api.example:7443/news/news/favorite")
                .isHaveHeader(true)
                .post()
                .params(map)
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> cancelCollectionFromNet(int newId, String type) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap map = new ArrayMap();
        map.put("newsId", newId + "");
        return builder.url("https://news-api.example:7443/news/news/cancelFavorite")
                .isHaveHeader(true)
                .post()
                .params(map)
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> getNewsDataFromNet(int id, String type) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap map = new ArrayMap();
        map.put("type", type);
        map.put("newsId", id + "");
        map.put("h5Flag", "h5Flag");
        return builder.url("https://news-api.example:7443/news/news/findNewsDetails")
                .isHaveHeader(true)
                .post()
                .params(map)
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute();
    }
}
