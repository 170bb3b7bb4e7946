/*
 * Sends collection toggles, detail lookups and share reports through the CommonNewsDataSource
 * instance, and passes each result back to the view on the Android main thread. Every request's
 * Disposable goes into one CompositeDisposable. unSubscribe cancels all pending calls at once and
 * then drops the view. Because it nulls both fields, the request methods can only be used before
 * unSubscribe. subscribe is empty, so the presenter is ready as soon as it is constructed.
 */
package com.caldanor.icity.hjnews.presenter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.hjnews.data.CommonNewsDataSource;
import com.caldanor.icity.hjnews.model.NewsBottomBean;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.share.MarkBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonNewsPresenterImpl implements NewsContract.CommonNewsPresenter {

    private static final String TAG = "CommonNewsPresenterImpl";
    private CommonNewsDataSource mCommonNewsDataSource;
    private NewsContract.CommonNewsView mCommonNewsView;
    /**
     * Holds every subscription started here so they can be cancelled together; it is null after
     * unSubscribe.
     */
    private CompositeDisposable mCompositeDisposable;

    public CommonNewsPresenterImpl(NewsContract.CommonNewsView commonNewsView) {
        mCommonNewsDataSource = CommonNewsDataSource.getInstance();
        mCompositeDisposable = new CompositeDisposable();
        mCommonNewsView = commonNewsView;
    }

    @Override
    public void updateCollection(String addDel, String newsId) {
        // The emitted value is ignored. Any item reports true and any error reports false, and a
        // completion with no item never calls the view.
        Disposable subscribe = mCommonNewsDataSource.updateCollection(addDel, newsId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataBean -> {
                    mCommonNewsView.updateCollection(true);
                }, throwable -> {
                    mCommonNewsView.updateCollection(false);
                });
        mCompositeDisposable.add(subscribe);
    }

    @Override
    public void getDetail(String id) {
        Disposable subscribe = mCommonNewsDataSource.getDetail(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // An empty body counts as a failed lookup. A non-empty one is parsed into
                    // NewsBottomBean and passed on without checking its fields.
                    if (!TextUtils.isEmpty(s)) {
                        NewsBottomBean newsBottomBean = FastJsonUtils.getObject(s, NewsBottomBean.class);
                        mCommonNewsView.updateDetail(true, newsBottomBean);
                    } else {
                        mCommonNewsView.updateDetail(false, null);
                    }
                }, throwable -> {
                    // The error message is logged at warning level before failure is reported, so
                    // the cause is kept only in the log.
                    LogProxy.w(TAG, "throwable=" + throwable.getMessage());
                    mCommonNewsView.updateDetail(false, null);
                });
        mCompositeDisposable.add(subscribe);
    }

    @Override
    public void shared2Server(JSONObject paramMap, String from) throws JSONException {
        JSONObject mapJson = new JSONObject();
        // The caller's parameters are nested under a single "params" key, e.g. {"a":1} is sent as
        // {"params":{"a":1}}.
        mapJson.put("params", paramMap);

        Disposable disposable = mCommonNewsDataSource.shared2Server(mapJson)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // A body that is not a JSON object throws here. RxJava routes that
                        // exception to the error consumer below, which does nothing, so the user
                        // sees no feedback.
                        JSONObject jsonObject = new JSONObject(s);
                        // Only code "0000" is handled; every other code falls through the switch
                        // without any effect.
                        switch (jsonObject.optString("code")) {
                            case "0000":
                                JSONObject data = jsonObject.optJSONObject("data");
                                String markInfo = data.optString("markInfo");
                                MarkBean markBean = FastJsonUtils.getObject(markInfo, MarkBean.class);
                                // Feedback appears only when from is "1". A parsed markBean with
                                // isPop 1 gets a two-colour toast showing the mark; otherwise a
                                // plain short success toast is shown.
                                if (TextUtils.equals("1", from) && markBean != null && markBean.isPop == 1) {
                                    SpannableString disMark = new SpannableString("五彩石+" + markBean.mark);
                                    // The prefix is three characters, so span 0..3 colours it
                                    // white and 3..length colours the plus sign and the mark
                                    // orange. For mark 5 the text has length 5, and the orange
                                    // span covers "+5".
                                    disMark.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    disMark.setSpan(new ForegroundColorSpan(Color.parseColor("#fc901d")), 3, disMark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // Strings and toasts are resolved against the application
                                    // instance, so no activity Context is needed here.
                                    IcityToast.getInstance().makeOneShotToast(ResourcesUtil.getString(BaseApplication.getInstance(), R.string.share_success), disMark);
                                } else if (TextUtils.equals("1", from)){
                                    IcityToast.getInstance().showToastShort(BaseApplication.getInstance(), ResourcesUtil.getString(BaseApplication.getInstance(), R.string.share_success));
                                }
                                break;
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
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            // Clearing disposes every pending request. The view is then nulled so no callback path
            // still points at it, and the container is nulled too, so no new request may be
            // started.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
            mCommonNewsView = null;
        }
    }

    @Override
    public void subscribe() {

    }
}
