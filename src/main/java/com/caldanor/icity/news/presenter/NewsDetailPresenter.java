/*
 * Drives the news detail screen: it loads a news item, adds the item to or removes it from the
 * collection, and reports a share to a server. Each call subscribes to an Rx request, moves to the
 * main thread, and acts mainly when the reply code is "0000", handing the result to
 * NewsDetailActivity. All subscriptions sit in one CompositeDisposable that unSubscribe clears.
 * After a reported share, mark info in the reply can trigger a styled toast showing the mark
 * awarded.
 */
package com.caldanor.icity.news.presenter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.news.R;
import com.caldanor.icity.news.contract.NewsDetailContract;
import com.caldanor.icity.news.data.NewsDeatailDataSource;
import com.caldanor.icity.news.model.NewsBean;
import com.caldanor.icity.news.view.NewsDetailActivity;
import com.caldanor.icity.share.MarkBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class NewsDetailPresenter implements NewsDetailContract.Presenter {
    private static final String TAG = NewsDetailPresenter.class.getSimpleName();
    private NewsDetailActivity mNewsDetailActivity;
    private NewsDeatailDataSource mNewsDeatailDataSource;
    private CompositeDisposable mCompositeDisposable;

    /**
     * The view must be a NewsDetailActivity, or the cast throws ClassCastException.
     */
    public NewsDetailPresenter(NewsDetailContract.View view) {
        mNewsDetailActivity = (NewsDetailActivity) view;
        mNewsDeatailDataSource = NewsDeatailDataSource.getInstance();
        mCompositeDisposable = new CompositeDisposable();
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
    public void doCollection(int id, String type) {
        // Only "0000" updates the view; any other code, or an error, leaves the screen unchanged.
        Disposable disposable = mNewsDeatailDataSource.doCollectionFromNet(id, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        JSONObject strObject = new JSONObject(str);
                        String code = strObject.optString("code");
                        if (TextUtils.equals("0000", code)) {
                            /**
                             * 收藏成功
                             */
                            mNewsDetailActivity.doCollectionView();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Even though it is empty, supplying an error consumer keeps RxJava from
                    // passing the failure to its global error handler.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void cancelCollection(int id, String type) {
        // Mirrors doCollection: only "0000" calls cancelCollectionView, and anything else is
        // silently ignored.
        Disposable disposable = mNewsDeatailDataSource.cancelCollectionFromNet(id, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        JSONObject strObject = new JSONObject(str);
                        String code = strObject.optString("code");
                        if (TextUtils.equals("0000", code)) {
                            /**
                             * 取消成功
                             */
                            mNewsDetailActivity.cancelCollectionView();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void getNewsData(int id, String type) {
        // A code other than "0000" shows nothing, while a network or parse error shows null, so
        // showNewsData must accept null.
        Disposable disposable = mNewsDeatailDataSource.getNewsDataFromNet(id, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        JSONObject strObject = new JSONObject(str);
                        String code = strObject.optString("code");
                        if (TextUtils.equals("0000", code)) {
                            NewsBean newsBean = FastJsonUtils.getObject(strObject.optString("data"), NewsBean.class);
                            mNewsDetailActivity.showNewsData(newsBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mNewsDetailActivity.showNewsData(null);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 资讯分享回调
     */
    @Override
    public void sharedToServer(JSONObject paramsJson, final String state) {
        try {
            JSONObject json = new JSONObject();
            // The caller's parameters are nested under a "params" key, and the request is posted
            // with the header flag set.
            json.put("params", paramsJson);
            Disposable disposable = new ICityHttpOperation.ICityRequestBuilder().url("https://app.example:7443/operation-activity-share/share/share").post().params(json).isHaveHeader(true).execute()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            JSONObject strObject = new JSONObject(s);
                            String code = strObject.optString("code");
                            switch (code) {
                                case "0000"://分享成功
                                    // markInfo is a JSON string inside data and is parsed a second
                                    // time into a MarkBean; if parsing yields null, the styled
                                    // branch is skipped.
                                    JSONObject data = strObject.optJSONObject("data");
                                    String markInfo = data.optString("markInfo");
                                    MarkBean bean = FastJsonUtils.getObject(markInfo, MarkBean.class);
                                    // A styled toast appears only when state is "1" and isPop is
                                    // 1. State "1" without that gets a plain success toast, and
                                    // any other state shows nothing.
                                    if (TextUtils.equals("1", state) && (bean != null && bean.isPop == 1)) {
                                        // With bean.mark 5 the text is "五彩石+5", which has length
                                        // 5. Span 0 to 3 colours the three-character word white,
                                        // and span 3 to 5 colours "+5" orange.
                                        SpannableString spannableString = new SpannableString("五彩石" + "+" + bean.mark);
                                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));
                                        spannableString.setSpan(colorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#fc901d"));
                                        spannableString.setSpan(colorSpan1, 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        IcityToast.getInstance().makeOneShotToast(ResourcesUtil.getString(mNewsDetailActivity, R.string.share_success), spannableString);
                                    } else if (TextUtils.equals("1", state)) {
                                        IcityToast.getInstance().showToastShort(mNewsDetailActivity, ResourcesUtil.getString(mNewsDetailActivity, R.string.share_success));
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Left empty so a failed share report is ignored, while still keeping
                        // RxJava from raising an unhandled error.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
            mCompositeDisposable.add(disposable);
        } catch (Exception e) {
            LogProxy.w(TAG, e.getMessage());
        }
    }
}
