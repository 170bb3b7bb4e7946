/*
 * Loads news column tabs and paged news lists from the network and keeps a disk copy of successful
 * responses. The network methods pass each response through an RxJava map that writes it to
 * DiskLruCacheHelper when its code field is "0000" and then returns the string unchanged. The
 * local methods read the same cache keys back. Keys are the endpoint URL plus the city code, with
 * page index and column id inserted for lists, so cached data is kept per city.
 */
package com.caldanor.icity.hjnews.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.hjnews.HjNewsCore;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class NewsPageDataSource implements NewsContract.NewsPageDataSource {

    private static final NewsPageDataSource instance = new NewsPageDataSource();

    public static NewsPageDataSource getInstance(){
        return  instance;
    }


    @Override
    public Observable<String> getNewsTab() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String,String> map = new ArrayMap<>();
        // The request's cityCode comes from BaseApplication.getUserInfo(), while the cache key
        // below uses SpHelper's stored user info; both must give the same city for getNewsTabLocal
        // to find this entry.
        map.put("cityCode", BaseApplication.getUserInfo().getCityCode());
        return builder
                .url(HjNewsCore.GET_NEWS_TAB)
                .isHaveHeader(true)
                .post()
                .params(map)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute()
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // A body that is not JSON throws here, and the returned Observable then
                        // ends with an error instead of a result.
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.optString("code").equals("0000")) {
                            {
                                DiskLruCacheHelper.asyncWriteStringToCache(HjNewsCore.GET_NEWS_TAB + SpHelper.getInstance().getUserInfoBean().getCityCode(), s);
                            }

                        }
                        return s;
                    }
                });
    }

    @Override
    public Observable<String> getNewsTabLocal() {
        return DiskLruCacheHelper.getLocal(HjNewsCore.GET_NEWS_TAB + SpHelper.getInstance().getUserInfoBean().getCityCode());
    }

    @Override
    public Observable<String> getNewsListFromNet(final int pageIndex,final String column_id) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String,String> map = new ArrayMap<>();
        map.put("column_id",column_id);
        // count is fixed at 12 and pageIndex is sent as offset; for example, pageIndex 3 becomes
        // offset "3".
        map.put("count","12");
        map.put("offset",String.valueOf(pageIndex));
        return builder
                .url(HjNewsCore.GET_NEWSLIST)
                .isHaveHeader(true)
                .post()
                .params(map)
                .retryWhenFailed(true)
                .maxRetryTimes(1)
                .execute()
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        // Only the first page is cached; later pages are returned without being
                        // stored.
                        if (jsonObject.optString("code").equals("0000") && pageIndex == 1) {
                            {
                                // Key example: pageIndex 1, column_id "5" and city code "C" give
                                // GET_NEWSLIST + "15C".
                                DiskLruCacheHelper.asyncWriteStringToCache(HjNewsCore.GET_NEWSLIST + pageIndex + column_id + SpHelper.getInstance().getUserInfoBean().getCityCode(), s);
                            }
                        }
                        return s;
                    }
                });
    }

    @Override
    public Observable<String> getNewsListFromLocal(int pageIndex, String columnId) {
        // Builds the key the same way as the write in getNewsListFromNet, so only pageIndex 1 can
        // match an entry that method stored.
        return DiskLruCacheHelper.getLocal(HjNewsCore.GET_NEWSLIST + pageIndex + columnId + SpHelper.getInstance().getUserInfoBean().getCityCode());
    }
}
