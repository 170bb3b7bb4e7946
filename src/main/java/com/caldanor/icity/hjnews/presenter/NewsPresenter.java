/*
 * Loads the news tab list and per-column news pages for a NewsFragment. When online it reads the
 * disk cache first and then the network; when offline it reads the cache alone. Both loads
 * concatenate the local and network observables, so one request can call the view twice: first
 * with cached data, then with fresh data. Errors are dropped whenever a cache entry exists for the
 * request. List subscriptions are tracked by column position, and unSubscribe cancels everything
 * and nulls the container, so no load may start after it.
 */
package com.caldanor.icity.hjnews.presenter;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.hjnews.HjNewsCore;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.hjnews.data.NewsPageDataSource;
import com.caldanor.icity.hjnews.model.NewsListsBean;
import com.caldanor.icity.hjnews.model.NewsTabBean;
import com.caldanor.icity.hjnews.view.NewsFragment;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class NewsPresenter implements NewsContract.Presenter {
    private static final String TAG = "NewsPresenter";
    private NewsPageDataSource mDataSource;
    private NewsContract.View mNewsPageView;
    /**
     * Public, and nulled by unSubscribe. getNewTab and getNewsList both add to it, so they need it
     * non-null.
     */
    public CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Maps each column position to the last list subscription started for it. Each new request
     * overwrites the entry, and entries stay after their requests finish.
     */
    private final SparseArray<Disposable> mListRequests = new SparseArray<>();

    public NewsPresenter(NewsContract.View newsPageView) {
        mNewsPageView = newsPageView;
        mDataSource = NewsPageDataSource.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void getNewTab() {
        Observable<String> newsTab = null;
        // The view is cast to NewsFragment to reach a Context, so this presenter works only with a
        // NewsFragment view.
        if (NetStateUtil.isNetworkAvailable(((NewsFragment) mNewsPageView).getContext())) {
            // concat subscribes to the network source only after the local one completes, so
            // cached tabs always arrive first.
            newsTab = Observable.concat(mDataSource.getNewsTabLocal(), mDataSource.getNewsTab());
        }else {
            // When offline with no cached tabs for the current city code, failure is reported at
            // once and nothing is subscribed.
            if(!DiskLruCacheHelper.hasCache(HjNewsCore.GET_NEWS_TAB + SpHelper.getInstance().getUserInfoBean().getCityCode())){
                mNewsPageView.showNewsTab(false,null);
                return;
                }

                newsTab =  mDataSource.getNewsTabLocal();
        }

        Disposable subscribe = newsTab.observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    Log.d(TAG, "getNewTab: "+s);
                    // Empty strings are skipped without calling the view, unlike in getNewsList.
                    // Code "0000" means success; any other code reaches the view as a failure
                    // together with the parsed bean.
                    if (!TextUtils.isEmpty(s)) {
                        NewsTabBean newsTabBean = FastJsonUtils.getObject(s, NewsTabBean.class);
                        if (TextUtils.equals("0000",newsTabBean.getCode())) {
                            mNewsPageView.showNewsTab(true,newsTabBean);
                        }else {
                            mNewsPageView.showNewsTab(false,newsTabBean);
                        }
                    }
                }, throwable -> {
                    // With a cache entry present the error is dropped, so the view keeps whatever
                    // it already shows.
                    if(DiskLruCacheHelper.hasCache(HjNewsCore.GET_NEWS_TAB + SpHelper.getInstance().getUserInfoBean().getCityCode())){
                        return;
                    }
                    mNewsPageView.showNewsTab(false,null);
                });
        mCompositeDisposable.add(subscribe);
    }

    @Override
    public void getNewsList(int position, int pageNumber, String colId) {
        // Cancels only the pending request of this column, so only its latest list request
        // delivers while other columns and the tab load keep running.
        Disposable previous = mListRequests.get(position);
        if (previous != null) {
            // CompositeDisposable.remove disposes the old subscription as well as detaching it, so
            // its callbacks never reach the view.
            mCompositeDisposable.remove(previous);
        }
        Observable<String> newsList = null;
        if (NetStateUtil.isNetworkAvailable(((NewsFragment) mNewsPageView).getContext())) {
            newsList = Observable.concat(mDataSource.getNewsListFromLocal(pageNumber, colId), mDataSource.getNewsListFromNet(pageNumber, colId));
        }else {
            // The cache key joins the page number, column id and city code. The error handler
            // below builds the same key, so both checks look up one entry.
            if(!DiskLruCacheHelper.hasCache(HjNewsCore.GET_NEWSLIST + pageNumber+colId+ SpHelper.getInstance().getUserInfoBean().getCityCode())){
                mNewsPageView.showNewsList(false,null,position);
                return;
            }else {
                newsList =  mDataSource.getNewsListFromLocal(pageNumber, colId);
            }
        }

        Disposable subscribe = newsList.observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // Here an empty emission counts as a failure for that position. The cached
                    // page and the network page can each trigger a separate showNewsList call.
                    if (!TextUtils.isEmpty(s)) {
                        NewsListsBean newsListsBean = FastJsonUtils.getObject(s,NewsListsBean.class);
                        mNewsPageView.showNewsList(true,newsListsBean,position);
                    }else {
                        mNewsPageView.showNewsList(false,null,position);
                    }
                }, throwable -> {
                    if(DiskLruCacheHelper.hasCache(HjNewsCore.GET_NEWSLIST + pageNumber+colId+ SpHelper.getInstance().getUserInfoBean().getCityCode())){
                        return;
                    }
                    mNewsPageView.showNewsList(false,null,position);
                });
        // Stored after subscribing so that the next request for this position can cancel it.
        mListRequests.put(position, subscribe);
        mCompositeDisposable.add(subscribe);
    }

}
