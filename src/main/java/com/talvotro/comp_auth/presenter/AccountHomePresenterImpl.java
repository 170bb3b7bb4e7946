/*
 * Posts the logged-in user's real name and ID card, read from SpHelper's stored user info, to a
 * server check. It reports a plain yes/no to the view on the Android main thread. The request is
 * tracked in one CompositeDisposable so that unSubscribe can cancel it while it is still running.
 */
package com.talvotro.comp_auth.presenter;

import androidx.collection.ArrayMap;

import com.talvotro.comp_auth.contract.AccountVerifyHomeContract;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

public class AccountHomePresenterImpl implements AccountVerifyHomeContract.AccountVerifyPresenter {

    private AccountVerifyHomeContract.AccountVerifyView verifyView;

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public AccountHomePresenterImpl(AccountVerifyHomeContract.AccountVerifyView verifyView) {
        this.verifyView = verifyView;
    }



    @Override
    public void checkIfForeignerVerify() {
        String url = "https://app.example:7443/foreignersauthentication/foreignerAuthentic/judgeForeigner";
        ArrayMap<String, String> map = new ArrayMap<>();
        String type = "";
        map.put("type", type);
        String name = SpHelper.getInstance().getUserInfoBean().getRealName();
        map.put("name", name);
        String cardNo = SpHelper.getInstance().getUserInfoBean().getIdcard();
        map.put("idCard", cardNo);
        compositeDisposable.add(new ICityHttpOperation.ICityRequestBuilder()
                .url(url).post().isHaveHeader(true).params(map)
                .execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject resultJson = new JSONObject(response);
                    String code = resultJson.optString("code");
                    // Only code "0009" counts as success. Any other code, including a missing one
                    // that optString turns into an empty string, reports false.
                    switch (code) {
                        case "0009":
                            // The error argument is null on both success and failure, so the view
                            // never gets a server message from this check.
                            verifyView.onCheckIfForeignerVerifyResult(true, null);
                            break;
                        default:
                            verifyView.onCheckIfForeignerVerifyResult(false, null);
                            break;
                    }
                }, throwable -> {
                    verifyView.onCheckIfForeignerVerifyResult(false, null);
                }));

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear cancels pending requests but keeps the container usable, so checkIfForeignerVerify
        // can run again after unSubscribe. The view reference is kept.
        compositeDisposable.clear();
    }

}
