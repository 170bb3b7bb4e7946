/*
 * Makes the network calls for a video news page: loading a news item's detail by id, setting its
 * collection state and reporting a share. The first two methods build an ArrayMap of string fields
 * and POST it with the header flag and one retry. The share call posts a JSONObject that the
 * caller has already built.
 */
package com.caldanor.icity.hjnews.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

import org.json.JSONObject;

public class VideoDataSource implements NewsContract.VideoNewsDataSource {

    @Override
    public Observable<String> getRecommendVideo(String id) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id",id);
        return new ICityHttpOperation.ICityRequestBuilder().url("https://api.example:7443/m2o-news/news/news_detail").isHaveHeader(true).post().params(params).retryWhenFailed(true).
                maxRetryTimes(1).execute();
    }

    @Override
    public Observable<String> updateCollection(String add_del, String news_id) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("news_id", news_id);
        // The caller's add_del value is sent unchanged, so this method adds no add-or-remove logic
        // of its own.
        params.put("add_del", add_del);
        return new ICityHttpOperation.ICityRequestBuilder().post().url("https://api.example:7443/m2o-news/news/collect_add_del").
                params(params).isHaveHeader(true).retryWhenFailed(true).
                maxRetryTimes(1).execute();
    }

    @Override
    public Observable<String> shared2Server(JSONObject params) {

        // Unlike the other two requests, this chain sets no retry options and sends the caller's
        // JSONObject as it is.
        return new ICityHttpOperation.ICityRequestBuilder().url("https://api.example:7443/operation-activity-share/share/share").post().params(params).isHaveHeader(true).execute();
    }
}
