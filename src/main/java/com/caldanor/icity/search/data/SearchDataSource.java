/*
 * Builds the three search requests, each on a new ICityHttpOperation.ICityRequestBuilder with
 * isHaveHeader(true) and post(), and hands back the Observable of the raw response string that
 * execute returns. One shared instance serves all callers and holds no state of its own, so the
 * methods can be called in any order.
 */
package com.caldanor.icity.search.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.search.contract.SearchContract;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDataSource implements SearchContract.ISearchDataSource {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final SearchDataSource instance = new SearchDataSource();

    public static SearchDataSource getInstance() {
        return instance;
    }

    @Override
    public Observable<String> getSearchFromNet(String keyword, String from, int page) throws JSONException {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        JSONObject object = new JSONObject();
        // The city code is read from the stored user info on each call; put is declared to throw
        // JSONException, which this method declares in turn.
        object.put("cityCode", SpHelper.getInstance().getUserInfoBean().getCityCode());
        object.put("keywords", keyword);
        object.put("type", from);
        object.put("page", page);
        // Page size is fixed at 12 here, unlike getSearchNews, where the caller chooses it.
        object.put("pageSize", 12);
        return builder.url("https://search-app.example:7443/integrated/search/homeSearchAll")
                .isHaveHeader(true).post().params(object).retryWhenFailed(true).maxRetryTimes(1).execute();
    }

    @Override
    public Observable<String> getSearchNews(String keyword, int page, int pageSize) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("keyWord", keyword);
        // Numbers are turned into strings because the map holds only strings, so page 2 is sent as
        // "2".
        params.put("page", "" + page);
        params.put("limit", "" + pageSize);
        return builder
                .url("https://search-app.example:7443/news/news/elasticSearchNews")
                .isHaveHeader(true)
                .post()
                .params(params)
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute();
    }

    @Override
    public Observable<String> getSuggestByNameAndCity() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // An empty JSON object is sent as the parameters, so the suggestions depend on no
        // argument, and unlike the other two requests no retry options are set.
        JSONObject params = new JSONObject();
        return builder
                .isHaveHeader(true)
                .post()
                .url("https://search-app.example:7443/integrated/search/getSuggest")
                .params(params)
                .execute();
    }
}
