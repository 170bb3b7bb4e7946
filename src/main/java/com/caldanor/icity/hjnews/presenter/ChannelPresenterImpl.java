/*
 * Connects the channel view to the channel data source: each call starts a request, moves the
 * result to the Android main thread, turns the response code into a true or false callback on the
 * view, and keeps the subscription in a CompositeDisposable until unSubscribe clears it. One
 * shared instance serves every caller, and its view and data source fields are static, so each
 * getInstance call replaces the view that later callbacks go to, including callbacks of requests
 * already running.
 */
package com.caldanor.icity.hjnews.presenter;

import android.text.TextUtils;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.hjnews.contract.NewsContract;
import com.caldanor.icity.hjnews.data.ChannelDataSourceImpl;
import com.caldanor.icity.hjnews.model.ChannelBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class ChannelPresenterImpl implements NewsContract.ChannelPresenter {

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private static NewsContract.ChannelView mChannelView;
    private static ChannelDataSourceImpl channelDataSource;
    /**
     * Built once at class load; getInstance never creates another, it only swaps the static view
     * and data source.
     */
    private static ChannelPresenterImpl instance = new ChannelPresenterImpl();

    public static ChannelPresenterImpl getInstance(NewsContract.ChannelView view) {
        channelDataSource = ChannelDataSourceImpl.getInstance();
        mChannelView = view;
        return instance;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void getChannels() {
        Disposable disposable = channelDataSource
                .getChannels()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                            ChannelBean channelBean = FastJsonUtils.getObject(res, ChannelBean.class);
                            // Only the code "0000" counts as success; any other code gives the
                            // view false and null instead of the parsed bean.
                            if (TextUtils.equals("0000", channelBean.getCode())) {
                                mChannelView.bindData(true, channelBean);
                            } else {
                                mChannelView.bindData(false, null);
                            }
                        }
                        ,
                        throwable -> mChannelView.bindData(false, null));
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void upDateMyChannel(String ids) {
        Disposable disposable = channelDataSource
                .upDateMyChannel(ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                            // A body that is not a JSON object makes this constructor throw, and
                            // RxJava routes that to the error consumer below, so the view still
                            // gets false; a missing code reads as "" and also gives false.
                            JSONObject object = new JSONObject(res);
                            String code = object.optString("code");
                            if (TextUtils.equals("0000", code)) {
                                mChannelView.updateEditData(true);
                            } else {
                                mChannelView.updateEditData(false);
                            }
                        }
                        ,
                        throwable -> mChannelView.updateEditData(false));
        mCompositeDisposable.add(disposable);
    }


    @Override
    public void unSubscribe() {
        // clear() disposes requests still in flight, so no callback reaches the view afterwards.
        // The container stays usable afterwards, so a second call clears nothing and does nothing.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = new CompositeDisposable();
        }
    }
}
