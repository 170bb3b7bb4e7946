/*
 * Loads one page of feedback records, ten per page, and hands them to the record list activity.
 * getRecordList posts the page number and the fixed limit, parses the data array into ResultBean
 * items wrapped in a new FeedbackRecordBean, and calls showData on the main thread. Errors call
 * showError. The request is kept in mCompositeDisposable, which unSubscribe clears and sets to
 * null.
 */
package com.caldanor.icity.feedback.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.feedback.contract.FeedbackRecordListContract;
import com.caldanor.icity.feedback.model.FeedbackRecordBean;
import com.caldanor.icity.feedback.view.FeedbackRecordListActivity;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeedbackRecordListPresenter implements FeedbackRecordListContract.Presenter {
    private FeedbackRecordListActivity activity;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public FeedbackRecordListPresenter(FeedbackRecordListContract.View view) {
        // Casting here means a view that is not a FeedbackRecordListActivity fails at
        // construction.
        this.activity = (FeedbackRecordListActivity) view;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;//cannot be reused
        }
    }


    @Override
    public void getRecordList(int page) {
        ArrayMap mOperationParamsMap = new ArrayMap<>();
        // The page number is sent as text, and the page size is fixed at 10.
        mOperationParamsMap.put("page", String.valueOf(page));
        mOperationParamsMap.put("limit", "10");
        Disposable mDisposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://ssbapp.example:7443/aiassistant/customerServiceCenter/getFeedbackWithAnswer")
                .isHaveHeader(true)
                .post()
                .params(mOperationParamsMap)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    LogProxy.d("FeedbackRecordList", "accept: " + s);
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    // A code other than "0000", or empty data, calls neither showData nor
                    // showError, so the view gets no callback.
                    if ("0000".equals(code)) {
                        String data = jsonObject.optString("data");
                        if (!TextUtils.isEmpty(data)) {
                            // The bean holds only this page's items, so each call delivers one
                            // page.
                            ArrayList result = FastJsonUtils.getArray(data, FeedbackRecordBean.ResultBean.class);
                            FeedbackRecordBean bean = new FeedbackRecordBean();
                            bean.setResult(result);
                            activity.showData(bean);
                        }
                    }
                }, throwable -> {
                    LogProxy.i("FeedbackRecordList", "accept: " + throwable.getMessage());
                    // JSON parse exceptions thrown in the consumer above also arrive here.
                    activity.showError(throwable.getMessage());
                });
        mCompositeDisposable.add(mDisposable);
    }

}
