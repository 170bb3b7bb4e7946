/*
 * Serves TujiNewsDetailActivity with the same three requests as CommonNewsPresenterImpl:
 * collection toggle, detail lookup and share report. All go through the CommonNewsDataSource
 * instance, and results are delivered on the main thread. Unlike that class, it holds the concrete
 * activity, uses it as the Context for strings and toasts, and keeps the reference after
 * unSubscribe. Every subscription goes into one CompositeDisposable, which unSubscribe clears and
 * nulls, so requests must be made before that call.
 */
package com.caldanor.icity.hjnews.presenter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.ResourcesUtil;
import com.caldanor.icity.hjnews.R;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.hjnews.data.CommonNewsDataSource;
import com.caldanor.icity.hjnews.model.NewsBottomBean;
import com.caldanor.icity.hjnews.view.TujiNewsDetailActivity;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.share.MarkBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class TuJiPresenterImpl implements NewsContract.CommonNewsPresenter {

    /**
     * Shares its log tag with CommonNewsPresenterImpl, so warnings from the two classes look alike
     * in the log.
     */
    private static final String TAG = "CommonNewsPresenterImpl";
    private CommonNewsDataSource mCommonNewsDataSource;
    /**
     * Held as the concrete activity, which also serves as the Context for resources and toasts in
     * shared2Server.
     */
    private TujiNewsDetailActivity mCommonNewsView;
    private CompositeDisposable mCompositeDisposable;

    public TuJiPresenterImpl(TujiNewsDetailActivity commonNewsView) {
        mCommonNewsDataSource = CommonNewsDataSource.getInstance();
        mCompositeDisposable = new CompositeDisposable();
        mCommonNewsView = commonNewsView;
    }

    @Override
    public void updateCollection(String addDel, String newsId) {
        // The emitted value is ignored. Any item reports true, any error reports false, and a
        // completion with no item calls nothing.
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
                    // NewsBottomBean and passed on unchecked.
                    if (!TextUtils.isEmpty(s)) {
                        NewsBottomBean newsBottomBean = FastJsonUtils.getObject(s, NewsBottomBean.class);
                        mCommonNewsView.updateDetail(true, newsBottomBean);
                    } else {
                        mCommonNewsView.updateDetail(false, null);
                    }
                }, throwable -> {
                    LogProxy.w(TAG, "throwable=" + throwable.getMessage());
                    mCommonNewsView.updateDetail(false, null);
                });
        mCompositeDisposable.add(subscribe);
    }

    @Override
    public void shared2Server(JSONObject paramMap, String from) throws JSONException {
        JSONObject mapJson = new JSONObject();
        // The caller's parameters are nested under one "params" key, e.g. {"a":1} is sent as
        // {"params":{"a":1}}.
        mapJson.put("params", paramMap);

        Disposable disposable = mCommonNewsDataSource.shared2Server(mapJson)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Invalid JSON throws here, and RxJava hands the exception to the empty
                        // error consumer below, so nothing is shown.
                        JSONObject jsonObject = new JSONObject(s);
                        // Only code "0000" leads to feedback; other codes fall through the switch
                        // without effect.
                        switch (jsonObject.optString("code")) {
                            case "0000":
                                JSONObject data = jsonObject.optJSONObject("data");
                                String markInfo = data.optString("markInfo");
                                MarkBean markBean = FastJsonUtils.getObject(markInfo, MarkBean.class);
                                // Toasts appear only when from is "1". A markBean with isPop 1
                                // gets the coloured mark toast; otherwise a plain short success
                                // toast is shown.
                                if (TextUtils.equals("1", from) && markBean != null && markBean.isPop == 1) {
                                    SpannableString disMark = new SpannableString("五彩石+" + markBean.mark);
                                    // The three-character prefix spans 0..3 in white, and
                                    // 3..length covers the plus sign and the mark in orange. For
                                    // mark 12 the length is 6, and the orange span covers "+12".
                                    disMark.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    disMark.setSpan(new ForegroundColorSpan(Color.parseColor("#fc901d")), 3, disMark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // Unlike CommonNewsPresenterImpl, the activity rather than the
                                    // application supplies the Context here.
                                    IcityToast.getInstance().makeOneShotToast(ResourcesUtil.getString(mCommonNewsView, R.string.share_success), disMark);
                                } else if (TextUtils.equals("1", from)){
                                    IcityToast.getInstance().showToastShort(mCommonNewsView, ResourcesUtil.getString(mCommonNewsView, R.string.share_success));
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
            // Only the container is nulled; the activity reference is kept.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void subscribe() {

    }
}
