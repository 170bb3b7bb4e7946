/*
 * Sends news-detail requests: adding or removing a news item from the user's collection, fetching
 * BOTTOM_NEWS_DETAIL data for an id, and reporting a share. Each method builds a POST with header
 * and returns the response body as an Observable String. getInstance returns a new object on each
 * call.
 */
package com.caldanor.icity.hjnews.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.hjnews.HjNewsCore;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

import org.json.JSONObject;

public class CommonNewsDataSource implements NewsContract.CommonNewsDataSource {

    public static CommonNewsDataSource getInstance() {
        return new CommonNewsDataSource();
    }

    @Override
    public Observable<String> updateCollection(String addDel, String newsId) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // Keys are news_id and add_del; addDel is forwarded unchanged.
        map.put("news_id", newsId);
        map.put("add_del", addDel);
        return new ICityHttpOperation.ICityRequestBuilder()
                .post()
                .url(HjNewsCore.COLLECTION_OR_NOT)
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> getDetail(String id) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("id", id);
        return new ICityHttpOperation.ICityRequestBuilder()
                .post()
                .url(HjNewsCore.BOTTOM_NEWS_DETAIL)
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> shared2Server(JSONObject jsonObject) {
        // Unlike the other two methods, this one sets no retry, and the share URL is a literal
        // here rather than an HjNewsCore constant. The JSON object is sent as the body unchanged.
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        return builder
                .url("https://app-gateway.example:7443/operation-activity-share/share/share")
                .post()
                .params(jsonObject)
                .isHaveHeader(true)
                .execute();
    }
}
