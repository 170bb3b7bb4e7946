/*
 * Checks a phone number, ID card number and name against the server. Each value is encrypted,
 * posted with one retry allowed, and the answer is passed to the view on the main thread. Pending
 * requests are held in one container so unSubscribe can drop them, and subscribe does nothing.
 */
package com.caldanor.comp_user_center.forgetpassword.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.forgetpassword.contract.IDContract;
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
    public void check(String number, String id, String name) {
        ArrayMap<String,String> map = new ArrayMap<>();
        map.put("phone", AESUtils.idCardEncrypt(number));
        map.put("idCard",AESUtils.idCardEncrypt(id));
        map.put("name",AESUtils.idCardEncrypt(name));
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://app-server.example:7443/usercenter/user/checkAuthInfo").post().params(map).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        // Only code "0000" can report success, and only when "data" is boolean true. Any other
        // code gives false with the server's message, and a failed request gives false with a
        // fixed message.
        disposables.add(builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            String message = object.optString("message");
            switch (code) {
                case "0000":
                    boolean isOK = object.optBoolean("data",false);
                    view.onCheck(isOK,message);
                    break;
                default:
                    view.onCheck(false,message);
                    break;

            }

        }, throwable -> view.onCheck(false,"人气太旺了")));
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // clear() disposes pending requests but keeps the container usable, so check can run again
        // afterwards.
        disposables.clear();
    }
}
