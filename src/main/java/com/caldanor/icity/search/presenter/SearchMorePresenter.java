/*
 * Runs search-related requests for a SearchMoreView. Each method subscribes to an Rx source from
 * SearchDataSource or a database helper, turns the result into view data and calls one show method
 * on the view. Every chain except the read-news query is switched to the main thread first. Every
 * subscription is added to mCompositeDisposable; unSubscribe clears it and then sets the field to
 * null, so it has to be the last call made on this presenter. Server JSON counts as a success only
 * when its code field is "0000". Network and parsing errors end in the same null or empty view
 * call as a non-success code.
 */
package com.caldanor.icity.search.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityDbOperate;
import com.caldanor.icity.search.contract.SearchContract;
import com.caldanor.icity.search.data.SearchDataSource;
import com.caldanor.icity.search.db.SearchMoreDbOperate;
import com.caldanor.icity.search.model.SearchNewsBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMorePresenter implements SearchContract.SearchMorePresenter {

    private static final String TAG = "SearchPresenter";
    /**
     * The view that receives every result; it is called from the Rx callbacks, so it must stay
     * valid until unSubscribe runs.
     */
    private SearchContract.SearchMoreView mSearchActivity;
    private SearchDataSource mSearchDataSource;
    /**
     * Holds each subscription this presenter starts so unSubscribe can cancel all pending
     * callbacks together; it is package-private and is set to null by unSubscribe.
     */
    CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public SearchMorePresenter(SearchContract.SearchMoreView View) {
        mSearchActivity = View;
        mSearchDataSource = new SearchDataSource();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            // clear disposes each held subscription, so none of their callbacks reach the view
            // afterwards.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }


    @Override
    public void goSearch(String key, String type, int pageNum) {
        Disposable disposable = null;
        // The try only catches exceptions thrown while building and subscribing the chain;
        // failures inside the stream go to the error consumer instead.
        try {
            disposable = mSearchDataSource.getSearchFromNet(key, type, pageNum).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // An exception thrown here, such as a JSONException for a non-JSON body, is
                    // routed by RxJava to the error consumer below, which shows a null result.
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    switch (code) {
                        case "0000":
                            // optJSONArray returns null when data is missing or is not an array,
                            // so the view can receive null even with code 0000.
                            JSONArray data = jsonObject.optJSONArray("data");
                            mSearchActivity.showSearchResult(data);
                            break;
                        default:
                            mSearchActivity.showSearchResult(null);
                            break;
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    mSearchActivity.showSearchResult(null);
                }
            });
            mCompositeDisposable.add(disposable);
        } catch (Exception e) {
            Log.d(TAG, "goSearch: " + e.getMessage());
        }
    }

    @Override
    public void getSearchHistoryDataFromDb(String fromType) {
        Disposable disposable = ICityDbOperate.getInstance().searchHistoryQuery(fromType)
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
                });
        mCompositeDisposable.add(disposable);
    }


    @Override
    public void getIsreadNewsFromDb() {
        // No observeOn is applied here, so showIsreadNewsList runs on whatever thread
        // queryIsreadNews emits on, and the empty error lambda drops failures without telling the
        // view.
        mCompositeDisposable.add(SearchMoreDbOperate.getInstance().queryIsreadNews()
                .subscribe(list -> mSearchActivity.showIsreadNewsList(list), throwable -> {
                }));
    }

    @Override
    public void goSearchNews(String key, int pageNum,int pageSize) {
        Disposable disposable = mSearchDataSource.getSearchNews(key, pageNum,pageSize).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        LogProxy.d(TAG, "goSearchNews: ");
                        // The first argument to showSearchNewsResult is true on every path in this
                        // method, so the view can tell success from failure only by whether the
                        // bean is null.
                        SearchNewsBean searchNewsBean = FastJsonUtils.getObject(s, SearchNewsBean.class);
                        if (TextUtils.equals("0000", searchNewsBean.getCode())) {
                            mSearchActivity.showSearchNewsResult(true, searchNewsBean);
                        } else {
                            mSearchActivity.showSearchNewsResult(true, null);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mSearchActivity.showSearchNewsResult(true, null);
                    }

                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getSuggestByNameAndCity() {
        Disposable disposable = mSearchDataSource.getSuggestByNameAndCity().observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.optString("code");
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        // When code is not 0000 or data is absent, no view method is called at
                        // all; an empty array gives an empty word and a null list.
                        if (TextUtils.equals("0000", code)) {
                            if (dataArray != null) {
                                if (dataArray != null && dataArray.length() > 0) {
                                    // The first entry's suggestName becomes the recommended word
                                    // and every later entry goes into the hot-key list. For data
                                    // [A, B, C] the view gets A and [B, C]; for a single entry it
                                    // gets A and an empty list.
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
                    public void accept(Throwable throwable) {
                        // Request or parse failures end here with an empty word and a null list,
                        // including a non-object entry that makes optJSONObject return null and
                        // optString throw.
                        mSearchActivity.showSuggestByNameAndCity("", null);
                    }

                });
        mCompositeDisposable.add(disposable);
    }
}
