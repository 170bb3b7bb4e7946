/*
 * Cancels the account by identity card. It posts the name and AES-encrypted id card to a
 * cancellation endpoint and reports the reply to the view through onWithDrawID as a success flag
 * plus a message. Only the latest request is tracked in mDisposable, which unSubscribe disposes.
 */
package com.caldanor.comp_user_center.withdraw.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.withdraw.contract.WithDrawIDContract;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class WithDrawIDPresenter implements WithDrawIDContract.Presenter {
    private WithDrawIDContract.View mView;
    /**
     * Each withDrawID call overwrites this field, so unSubscribe cancels only the most recent
     * request.
     */
    private Disposable mDisposable;

    public WithDrawIDPresenter(final WithDrawIDContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void withDrawID(String userName, String userId) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("idCard", AESUtils.idCardEncrypt(userId));
        params.put("name", userName);
        // The builder is set to retry a failed request, with at most one retry.
        builder.url("https://service.example:7443/usercenter/cancellation/cancellationByIdCard")
                .post()
                .params(params)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        Observable<String> observable = builder.execute();
        // The returned Disposable is stored, so unSubscribe cancels a request in flight.
        mDisposable = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject result = new JSONObject(response);
                    // optString makes a missing code "" rather than throwing, so it falls to the
                    // default branch. For example, {"code":"1001"} with no message shows the fixed
                    // fallback text.
                    String resultCode = result.optString("code");
                    String returnMessage = result.optString("message");
                    switch (resultCode) {
                        case "0000":
                            mView.onWithDrawID(true, "");
                            break;
                        default:
                            mView.onWithDrawID(false, TextUtils.isEmpty(returnMessage) ? "人气太旺了，请稍后再试！" : returnMessage);
                            break;
                    }
                }, e -> {
                    // Network or parse errors always report failure with the same fallback text,
                    // never an empty message.
                    mView.onWithDrawID(false, "人气太旺了，请稍后再试！");
                });
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
