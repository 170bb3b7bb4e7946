/*
 * Backs the main search screen by fetching full search results, search news, suggested keywords,
 * search history and read-news ids. Each request is an Rx chain whose result is mapped onto one
 * SearchContract.View call. Every chain except the read-news query is observed on the main thread,
 * and every subscription goes into the final mCompositeDisposable. Network, parsing and
 * subscribe-time errors all become a failure call on the view, except in the read-news query,
 * whose errors are dropped.
 */
package com.caldanor.icity.search.presenter;

import android.text.TextUtils;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.search.contract.SearchContract;
import com.caldanor.icity.search.data.SearchDataSource;
import com.caldanor.icity.search.db.SearchMoreDbOperate;
import com.caldanor.icity.search.model.SearchNewsBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This presenter keeps its requests in a CompositeDisposable, and unSubscribe clears them so that
 * no callback reaches the view after it is gone.
 */
public class SearchPresenter implements SearchContract.Presenter {

    private static final String TAG = "SearchPresenter";
    private SearchContract.View mSearchActivity;
    private SearchDataSource mSearchDataSource;
    /**
     * Final and never set to null; clear disposes the held subscriptions but leaves the container
     * usable, so requests can still be added after unSubscribe.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();


    public SearchPresenter(SearchContract.View searchActivity) {
        mSearchActivity = searchActivity;
        mSearchDataSource = new SearchDataSource();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        mCompositeDisposable.clear();
    }


    @Override
    public void goSearch(String key, String type, int pageNum, int position) {
        try {
            mCompositeDisposable.add(mSearchDataSource.getSearchFromNet(key, type, pageNum).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // If the body is not JSON this constructor throws, and RxJava routes that to
                    // the error consumer, so the view still receives a failure call.
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    // Codes 0000, 0007 and 6000 all report success with the whole JSON object,
                    // leaving the view to read data from it. Any other code reports failure with
                    // null, including a missing code, which optString turns into an empty string.
                    switch (code) {
                        case "0000":
                        case "0007":
                            mSearchActivity.showSearchResult(true, jsonObject, position, key);
                            break;
                        case "6000":
                            mSearchActivity.showSearchResult(true, jsonObject, position, key);
                            break;
                        default:
                            mSearchActivity.showSearchResult(false, null, position, key);
                            break;
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    mSearchActivity.showSearchResult(false, null, position, key);
                }
            }));
        } catch (Exception e) {
            // Reached only when building or subscribing the chain throws synchronously; the view
            // gets the same failure call as a stream error.
            mSearchActivity.showSearchResult(false, null, position, key);
        }
    }


    @Override
    public void getSearchHistoryDataFromDb(String fromType) {
        mCompositeDisposable.add(ICityDbOperate.getInstance().searchHistoryQuery(fromType)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> stringList) {
                        mSearchActivity.showSearchHistory(stringList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mSearchActivity.showSearchHistory(null);
                    }
                }));
    }

    @Override
    public void getIsreadNewsFromDb() {
        // Runs without observeOn, so showIsreadNewsList is called on the thread queryIsreadNews
        // emits on. The empty error consumer keeps a failed query from crashing, but the view
        // hears nothing.
        mCompositeDisposable.add(SearchMoreDbOperate.getInstance().queryIsreadNews().subscribe(new Consumer<ArrayList<Integer>>() {
            @Override
            public void accept(ArrayList<Integer> integers) throws Exception {
                mSearchActivity.showIsreadNewsList(integers);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

    @Override
    public void goSearchNews(String key, int pageNum, int pageSize) {
        mCompositeDisposable.add(mSearchDataSource.getSearchNews(key, pageNum, pageSize).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        LogProxy.d(TAG, "goSearchNews: ");
                        SearchNewsBean searchNewsBean = FastJsonUtils.getObject(s, SearchNewsBean.class);
                        // Success needs code 0000 in the parsed bean; any other code, and any
                        // stream error, gives false with a null bean.
                        if (TextUtils.equals("0000", searchNewsBean.getCode())) {
                            mSearchActivity.showSearchNewsResult(true, searchNewsBean);
                        } else {
                            mSearchActivity.showSearchNewsResult(false, null);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mSearchActivity.showSearchNewsResult(false, null);
                    }

                }));
    }

    @Override
    public void getSuggestByNameAndCity() {
        mCompositeDisposable.add(mSearchDataSource.getSuggestByNameAndCity().observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        // A non-0000 code or missing data leaves the view untouched; an empty
                        // array yields an empty word and a null list.
                        if (TextUtils.equals("0000", code)) {
                            if (dataArray != null) {
                                if (dataArray != null && dataArray.length() > 0) {
                                    // The first suggestion becomes the recommended word and the
                                    // remaining ones, in order, become the hot-key list; data [A,
                                    // B] yields A and [B].
                                    String recommendWord = dataArray.optJSONObject(0).optString("suggestName");
                                    ArrayList<String> recommendHotKeyList = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        if (i != 0) {
                                            recommendHotKeyList.add(dataArray.optJSONObject(i).optString("suggestName"));
                                        }
                                    }
                                    mSearchActivity.showSuggestByNameAndCity(recommendWord, recommendHotKeyList);
                                } else {
                                    mSearchActivity.showSuggestByNameAndCity("", null);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors end here with an empty word and a null list, including a
                        // non-object first entry, where optJSONObject returns null and optString
                        // throws.
                        mSearchActivity.showSuggestByNameAndCity("", null);
                    }
                }));
    }
}
