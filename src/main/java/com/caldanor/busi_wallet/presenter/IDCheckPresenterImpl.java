/*
 * Posts a phone number, ID card number and name, each encrypted with AESUtils.walletEncrypt, to an
 * identity check endpoint and reports the boolean result to the view on the main thread. Pending
 * requests are held in a CompositeDisposable so that unSubscribe can cancel them.
 */
package com.caldanor.busi_wallet.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.busi_wallet.contract.IDContract;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

public class IDCheckPresenterImpl implements IDContract.IDCheckPresenter {

    private IDContract.IDCheckView view;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public IDCheckPresenterImpl(IDContract.IDCheckView view) {
        this.view = view;
    }

    @Override
    public void check(String phone,String IDCard, String name) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("phone",AESUtils.walletEncrypt(phone));
        params.put("idCard", AESUtils.walletEncrypt(IDCard));
        params.put("name", AESUtils.walletEncrypt(name));
        ICityHttpOperation.ICityRequestBuilder iCityRequestBuilder = new ICityHttpOperation.ICityRequestBuilder();
        iCityRequestBuilder.url("https://wallet.example:7443/finance/wallet/checkAuthInfo").post().params(params).isHaveHeader(true).
               retryWhenFailed(true).maxRetryTimes(1);
        disposables.add(iCityRequestBuilder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe((response) -> {
            JSONObject res = new JSONObject(response);
            String resCode = res.optString("code");
            String message = res.optString("message");
            switch (resCode) {
                case "0000":
                    // A missing or non-boolean data field counts as false, and the server message
                    // is forwarded in both cases.
                    boolean status = res.optBoolean("data",false);
                    view.onCheck(status,message);
                    break;
                default:
                    // Any code other than "0000" is a failed check that carries the server's own
                    // message.
                    view.onCheck(false,message);
                    break;
            }
        },(throwable)->{
            // Network errors land here, and so does a JSONException thrown by the success handler,
            // since RxJava routes it to onError. Both get a fixed message.
            view.onCheck(false,"人气太旺了");
        }));

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear disposes the pending requests but keeps the container usable, so check can be
        // called again afterwards.
        disposables.clear();
    }
}
