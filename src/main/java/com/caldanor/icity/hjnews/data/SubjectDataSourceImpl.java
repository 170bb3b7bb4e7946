/*
 * Fetches a subject's detail. getSubjectData sends the id together with a fixed count of "10" as a
 * POST through ICityRequestBuilder, with the header flag on and a single retry, and returns the
 * response Observable.
 */
package com.caldanor.icity.hjnews.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.hjnews.contract.SubjectConstract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

public class SubjectDataSourceImpl implements SubjectConstract.SubjectDataSource {

    @Override
    public Observable<String> getSubjectData(String id) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("id", id);
        params.put("count", "10");

        return new ICityHttpOperation.ICityRequestBuilder().
                url("https://api.example:7443/m2o-news/news/special_detail").isHaveHeader(true).post().params(params).
                retryWhenFailed(true).maxRetryTimes(1).
                execute();
    }
}
