/*
 * Loads the news column list and each column's article list for a NewsFragment, plus read-news
 * records, and passes each result to the fragment's show methods on the main thread. When the
 * network is up, each load concatenates a local-cache source before the network source, so the
 * view can be updated twice: first from cache, then from the server. Offline, it uses the cache
 * alone, or shows null when the cache key is absent. Every subscription goes into one
 * CompositeDisposable that unSubscribe clears. Per-instance flags, mTitleCache and mHasCacheMap,
 * record what has loaded and are read through hasTitleCache and hasCache.
 */
package com.caldanor.icity.news.presenter;

import android.text.TextUtils;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;
import com.caldanor.icity.news.contract.NewsContract;
import com.caldanor.icity.news.data.NewsPageDataSource;
import com.caldanor.icity.news.db.NewsDbOperate;
import com.caldanor.icity.news.model.NewsListBean;
import com.caldanor.icity.news.model.NewsTypeBean;
import com.caldanor.icity.news.view.NewsFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 栏目Presenter
 */
public class NewsPresenter implements NewsContract.Presenter {


    private NewsPageDataSource mDataSource;
    private NewsFragment mNewsPageView;
    private CompositeDisposable mCompositeDisposable;

    /**
     * Maps a column type to true once a "0000" list response with a data object has been shown for
     * it; types never loaded have no entry.
     */
    private Map<String, Boolean> mHasCacheMap = new HashMap<>();
    /**
     * Set true when any type-list string, from cache or network, passes through the mapper in
     * getNewsPage, whatever its code.
     */
    private boolean mTitleCache;

    public NewsPresenter(NewsContract.View view) {
        // The view must be a NewsFragment, otherwise this cast throws ClassCastException.
        mNewsPageView = (NewsFragment) view;
        mDataSource = NewsPageDataSource.getInstance();
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            // No request may start after this call, because each load method adds its Disposable
            // to this now-null field.
            mCompositeDisposable = null;
        }
    }

    @Override
    public void getNewsPage() {
        Observable<String> newsPageFromNet;
        if (NetStateUtil.isNetworkAvailable(mNewsPageView.getActivity())) {
            // concat subscribes to the network source only after the local one completes, so a
            // cached copy reaches the view first and a fresh one follows. An error in the local
            // source ends the chain before the network is tried.
            newsPageFromNet = Observable.concat(mDataSource.getNewsPageFromLocal(), mDataSource.getNewsPageFromNet());
        } else {
            // The cache key is the type URL with the city code appended; for example, city code
            // 0571 gives a key ending in getNewsType0571. With no such entry offline, the view
            // gets null at once.
            if (!DiskLruCacheHelper.hasCache("https://news-api.example:7443/news/news/getNewsType" + SpHelper.getInstance().getUserInfoBean().getCityCode())) {
                mNewsPageView.showNewsPage(null);
                return;
            }
            newsPageFromNet = mDataSource.getNewsPageFromLocal();
        }


        Disposable disposable = newsPageFromNet.map(new Function<String, NewsTypeBean>() {
            @Override
            public NewsTypeBean apply(String s) throws Exception {
                // The raw string is stored under "newsPage" before its code is checked, so
                // getNewsPageFromSp rebuilds from the last string seen, even one with another
                // code.
                SpHelper.getInstance().writeToPreferences("newsPage", s);
                mTitleCache = true;
                JSONObject jsonObject = new JSONObject(s);
                String code = jsonObject.optString("code");
                NewsTypeBean newsTypeBean = new NewsTypeBean();
                // For any code other than "0000", an empty NewsTypeBean with no result list is
                // returned and still shown.
                if (TextUtils.equals("0000", code)) {
                    JSONArray result = jsonObject.optJSONArray("data");
                    List<NewsTypeBean.result> newsItems = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        // Only the first three entries are kept: with five items in data, the loop
                        // handles indexes 0, 1 and 2 and stops when i reaches 3.
                        if (i == 3) break;
                        JSONObject resultJSONObject = result.optJSONObject(i);
                        String content = resultJSONObject.optString("content");
                        String type = resultJSONObject.optString("type");
                        String online = resultJSONObject.optString("online");
                        String advertising = resultJSONObject.optString("advertising");
                        NewsTypeBean.result newsItem = new NewsTypeBean.result();
                        try {
                            // optString gives an empty string for a missing key, which fails to
                            // parse, so an absent or non-numeric advertising value becomes 0.
                            newsItem.setAdvertising(Integer.parseInt(advertising));
                        } catch (Exception e) {
                            newsItem.setAdvertising(0);
                        }
                        newsItem.setOnline(online);
                        newsItem.setContent(content);
                        newsItem.setType(type);

                        newsItems.add(newsItem);
                    }
                    newsTypeBean.setResult(newsItems);
                }
                return newsTypeBean;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<NewsTypeBean>() {
            @Override
            public void accept(NewsTypeBean s) throws Exception {
                mNewsPageView.showNewsPage(s);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // If a cache entry exists for this city, the error is dropped without touching the
                // view; null is shown only when there is no cache.
                if (DiskLruCacheHelper.hasCache("https://news-api.example:7443/news/news/getNewsType" + SpHelper.getInstance().getUserInfoBean().getCityCode())) {
                    return;
                }
                mNewsPageView.showNewsPage(null);
            }
        });
        mCompositeDisposable.add(disposable);

    }

    /**
     * Rebuilds the type list from the stored string, the type response as getNewsPage stored it: it
     * expects "code" "0000" and a "data" array; any other code or bad JSON shows null.
     */
    public void getNewsPageFromSp() {
        String readStringPreference = SpHelper.getInstance().readStringPreference("newsPage");
        List<NewsTypeBean.result> entities = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(readStringPreference);
            NewsTypeBean newsTypeBean = new NewsTypeBean();
            if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                JSONArray items = jsonObject.optJSONArray("data");

                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemJSONObject = items.optJSONObject(i);
                    String content = itemJSONObject.optString("content");
                    String type = itemJSONObject.optString("type");

                    NewsTypeBean.result result = new NewsTypeBean.result();
                    result.setContent(content);
                    result.setType(type);
                    entities.add(result);
                }
                newsTypeBean.setResult(entities);
                mNewsPageView.showNewsPage(newsTypeBean);
            } else {
                mNewsPageView.showNewsPage(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mNewsPageView.showNewsPage(null);
        }
    }

    /**
     * True once getNewsPage has mapped at least one response during this presenter's lifetime.
     */
    public boolean hasTitleCache() {
        return mTitleCache;
    }

    @Override
    public void getNewsList(final int position, final int page, final String type) {
        Observable<String> newsListFromNet;
        if (NetStateUtil.isNetworkAvailable(mNewsPageView.getActivity())) {
            // As in getNewsPage, cache comes first and network second, so one call may show a list
            // twice.
            newsListFromNet = Observable.concat(mDataSource.getNewsListFromLocal(position, page, type), mDataSource.getNewsListFromNet(position, page, type));
        } else {
            // The key joins position, page, type and city code with no separator; for example,
            // position 2, page 1, type news and city 0571 give a key ending in list21news0571.
            if (!DiskLruCacheHelper.hasCache("https://news-api.example:7443/news/news/list" + position + page + type + SpHelper.getInstance().getUserInfoBean().getCityCode())) {
                mNewsPageView.showNewsList(null, position);
                return;
            }
            newsListFromNet = mDataSource.getNewsListFromLocal(position, page, type);
        }

        // observeOn comes before subscribe, so the JSON parsing and the NewsDbOperate calls below
        // are made on the main thread. A throw in the consumer, such as bad JSON, ends the stream
        // and goes to the error consumer.
        Disposable disposable = newsListFromNet.
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");

                        // Any code other than "0000" leaves the view untouched.
                        if (TextUtils.equals("0000", code)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            NewsListBean newsListBean = new NewsListBean();
                            // A missing data object shows an empty NewsListBean with no items set.
                            if (data == null) {

                                mNewsPageView.showNewsList(newsListBean, position);
                            } else {
                                boolean hasNextPage = data.optJSONObject("paginator").optBoolean("hasNextPage");
                                String dataLst = data.optString("dataLst");
                                List<NewsListBean.ItemsEntity> array = FastJsonUtils.getArray(dataLst, NewsListBean.ItemsEntity.class);
                                newsListBean.setHasNextPage(hasNextPage);
                                newsListBean.setItems(array);
                                // Only page 1 replaces the stored rows for this city and type; the
                                // delete runs first so rows from an earlier first page do not stay
                                // beside the new ones, and getNewsListFromDb reads these rows.
                                if (page == 1) {
                                    NewsDbOperate.getInstance().deleteData(BaseApplication.getUserInfo().getCityCode(), type);
                                    NewsDbOperate.getInstance().insertData(BaseApplication.getUserInfo().getCityCode(), newsListBean.getItems());
                                }
                                // Marked only after a parsed data object, so hasCache(type) stays
                                // false for error codes or an empty data response.
                                mHasCacheMap.put(type, true);
                                mNewsPageView.showNewsList(newsListBean, position);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (DiskLruCacheHelper.hasCache("https://news-api.example:7443/news/news/list" + position + page + type + SpHelper.getInstance().getUserInfoBean().getCityCode())) {
                            return;
                        }
                        mNewsPageView.showNewsList(null, position);
                    }
                });
        mCompositeDisposable.add(disposable);

    }

    /**
     * Shows stored items for a city and type at the given position. The bean carries items only,
     * so hasNextPage keeps its default, and any query error shows null.
     */
    public void getNewsListFromDb(String cityCode, String type, final int position) {

        Disposable disposable = NewsDbOperate.getInstance()
                .query(cityCode, type)
                .map(new Function<List<NewsListBean.ItemsEntity>, NewsListBean>() {
                    @Override
                    public NewsListBean apply(List<NewsListBean.ItemsEntity> itemsEntities) throws Exception {
                        NewsListBean newsListBean = new NewsListBean();
                        newsListBean.setItems(itemsEntities);
                        return newsListBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newsListBean -> mNewsPageView.showNewsList(newsListBean, position), throwable -> mNewsPageView.showNewsList(null, position));
        mCompositeDisposable.add(disposable);
    }

    public void getIsreadNewsFromDb() {
        // The delete, given the current time, runs before the query is subscribed. There is no
        // observeOn, so showIsreadNewsList is called on whatever thread the query emits on, and
        // errors are ignored.
        NewsDbOperate.getInstance().deleteData(System.currentTimeMillis());
        Disposable disposable = NewsDbOperate.getInstance().
                queryIsreadNews()
                .subscribe(isreadNewsListBeans -> mNewsPageView.showIsreadNewsList(isreadNewsListBeans), throwable -> {
                });
        mCompositeDisposable.add(disposable);
    }

    public boolean hasCache(String type) {
        // A type missing from the map counts as false, which avoids unboxing a null Boolean.
        return mHasCacheMap.get(type) == null ? false : mHasCacheMap.get(type);
    }


}
