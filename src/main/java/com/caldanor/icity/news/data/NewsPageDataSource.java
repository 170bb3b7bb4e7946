/*
 * Provides the news tab list and the per-tab article lists, each either from the network or from a
 * disk cache. The network methods post through ICityHttpOperation. In a map step on the response,
 * they write a body whose code is "0000" to DiskLruCacheHelper, keyed by the request URL plus the
 * user's city code. The matching local methods read that key back, so a cache entry for a city
 * exists only after a successful network call for it.
 */
package com.caldanor.icity.news.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.news.contract.NewsContract;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class NewsPageDataSource implements NewsContract.NewsPageDataSource {

    /**
     * A single eager instance is shared through getInstance.
     */
    private static final NewsPageDataSource instance = new NewsPageDataSource();

    public static NewsPageDataSource getInstance() {
        return instance;
    }

    @Override
    public Observable<String> getNewsPageFromNet() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("newsTab", "newsTab");
        return builder.url("https://news-api.example:7443/news/news/getNewsType")
                .isHaveHeader(true)
                .post()
                .params(map)
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute().map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // A body that is not valid JSON makes this constructor throw. Inside map,
                        // that exception becomes an error on the returned Observable, and nothing
                        // is cached.
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.optString("code").equals("0000")) {
                            DiskLruCacheHelper.asyncWriteStringToCache("https://news-api.example:7443/news/news/getNewsType" + SpHelper.getInstance().getUserInfoBean().getCityCode(), s);
                        }
                        return s;
                    }
                });
    }

    @Override
    public Observable<String> getNewsPageFromLocal() {
        // Must build its key exactly as the write in getNewsPageFromNet does; a different city
        // code reads a different entry.
        return DiskLruCacheHelper.getLocal("https://news-api.example:7443/news/news/getNewsType" + SpHelper.getInstance().getUserInfoBean().getCityCode());
    }

    @Override
    public Observable<String> getNewsListFromNet(int position, int page, String type) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap map = new ArrayMap();
        map.put("cityCode", BaseApplication.getUserInfo().getCityCode());
        map.put("type", type);
        map.put("page", page + "");
        map.put("limit", "12");
        return builder.url("https://news-api.example:7443/news/news/list")
                .isHaveHeader(true)
                .post()
                .params(map)
                .retryWhenFailed(true).maxRetryTimes(1)
                .execute().map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        // Only the first page of a list is cached, so getNewsListFromLocal finds
                        // data only when called with page 1.
                        if (jsonObject.optString("code").equals("0000") && page == 1) {
                            // The key is the URL followed by position, page, type and city code,
                            // joined with no separators. For example, position 2, page 1, type
                            // "local" and city "C1" give the URL plus "21localC1".
                            DiskLruCacheHelper.asyncWriteStringToCache("https://news-api.example:7443/news/news/list" + position + page + type + SpHelper.getInstance().getUserInfoBean().getCityCode(), s);
                        }
                        return s;
                    }
                });
    }

    @Override
    public Observable<String> getNewsListFromLocal(int position, int page, String type) {
        return DiskLruCacheHelper.getLocal("https://news-api.example:7443/news/news/list" + position + page + type + SpHelper.getInstance().getUserInfoBean().getCityCode());
    }
}
