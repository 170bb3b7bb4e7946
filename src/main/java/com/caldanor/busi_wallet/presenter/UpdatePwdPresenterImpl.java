/*
 * Changes the wallet password. Each password is Base64-encoded, then encrypted with
 * AESUtils.walletEncrypt and posted, and the view is told on the main thread whether code "0000"
 * came back. Requests are held in a CompositeDisposable so that unSubscribe can cancel one still
 * pending.
 */
package com.caldanor.busi_wallet.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.busi_wallet.contract.UpdatePwdContract;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONObject;

public class UpdatePwdPresenterImpl implements UpdatePwdContract.UpdatePwdPresenter {

    private UpdatePwdContract.UpdatePwdView view;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public UpdatePwdPresenterImpl(UpdatePwdContract.UpdatePwdView view) {
        this.view = view;
    }

    @Override
    public void setWalletPasswordForUpdate(String oldPassword, String newPassword) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // getBytes uses the platform default charset, which is UTF-8 on Android. A null password
        // throws here, before any request is made.
        params.put("oldPassword", AESUtils.walletEncrypt(EncryptUtil.base64Encode(oldPassword.getBytes())));
        params.put("newPassword", AESUtils.walletEncrypt(EncryptUtil.base64Encode(newPassword.getBytes())));
        ICityHttpOperation.ICityRequestBuilder iCityRequestBuilder = new ICityHttpOperation.ICityRequestBuilder();
        iCityRequestBuilder.url("https://wallet.example:7443/finance/wallet/setWalletPasswordForUpdate").post().params(params).isHaveHeader(true).
                retryWhenFailed(true).maxRetryTimes(1);
        disposables.add(iCityRequestBuilder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe((response) -> {
            JSONObject res = new JSONObject(response);
            String resCode = res.optString("code");
            String message = res.optString("message");
            switch (resCode) {
                case "0000":
                    // The server message is forwarded on success as well as on failure, so the
                    // view can show either.
                    view.onUpdatePwdReady(true, message);
                    break;
                default:
                    view.onUpdatePwdReady(false, message);
                    break;
            }
        }, (throwable) -> {
            // Network failures and JSON parse errors from the success handler both end here with a
            // fixed message.
            view.onUpdatePwdReady(false, "人气太旺了");
        }));
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // After clear, a cancelled request never calls the view, even though the view reference is
        // kept.
        disposables.clear();
    }
}
