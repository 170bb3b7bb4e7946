/*
 * Loads the user's news column list and saves an edited list. Each is sent as a POST with header
 * through the ICityHttpOperation request builder, which returns the response body as an Observable
 * String. One eagerly created instance is shared through getInstance.
 */
package com.caldanor.icity.hjnews.data;

import com.caldanor.icity.hjnews.HjNewsCore;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelDataSourceImpl implements NewsContract.ChannelsDataSource {
    private static final ChannelDataSourceImpl instance = new ChannelDataSourceImpl();


    public static ChannelDataSourceImpl getInstance() {
        return instance;
    }


    @Override
    public Observable<String> getChannels() {
        // The column request sends an empty JSON object as its body.
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        return builder
                .isHaveHeader(true)
                .post()
                .params(new JSONObject())
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .url(HjNewsCore.GET_COLUMN)
                .execute();
    }

    @Override
    public Observable<String> upDateMyChannel(String ids) {
        try {
            JSONObject jsonObject = new JSONObject();
            // ids must be JSON array text; for example "[3,7]" becomes the body
            // {"mycolumn":[3,7]}.
            JSONArray jsonArray = new JSONArray(ids);
            jsonObject.put("mycolumn", jsonArray);
            ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
            return builder
                    .isHaveHeader(true)
                    .post()
                    .retryWhenFailed(true)
                    .maxRetryTimes(1)
                    .params(jsonObject)
                    .url(HjNewsCore.UPDATE_COLUMN)
                    .execute();

        } catch (Exception exception) {
            // Any exception, such as ids that are not a JSON array, yields null instead of an
            // Observable, so callers must check for null before subscribing.
            return null;
        }
    }
}
