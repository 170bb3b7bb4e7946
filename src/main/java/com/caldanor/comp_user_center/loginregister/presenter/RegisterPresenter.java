/*
 * Checks whether a phone number already has an account. verifyUserExist builds its own POST with
 * ICityRequestBuilder instead of going through LoginRemoteDataSource. It reports back to the view
 * on the main thread with three values: whether the request succeeded, whether the number is
 * registered, and a message. subscribe and unSubscribe are empty, and the request's subscription
 * is not kept.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class RegisterPresenter implements LoginContract.RegisterPresenter {

    private static final String TAG = "RegisterPresenter";
    private LoginContract.RegisterView registerView;
    private LoginRemoteDataSource dataSource;

    public RegisterPresenter(LoginContract.RegisterView registerView) {
        this.registerView = registerView;
        dataSource = LoginRemoteDataSource.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void verifyUserExist(String strPhone) {
        ArrayMap<String, String> map = new ArrayMap<>();
        // Uses the key mobilePhone, as getCode does, rather than mobile.
        map.put("mobilePhone", strPhone);
        new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://service.example:7443/usercenter/user/judgeUserIsExist")
                .params(map)
                .post()
                .execute().observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONObject jsonObject = new JSONObject(s);
                String code = jsonObject.optString("code");
                switch (code) {
                    case "0000":
                        // optBoolean returns false when data is missing or not a boolean, so such
                        // a success response reads as not registered.
                        boolean isRegister = jsonObject.optBoolean("data");
                        registerView.onVerifyUserExist(true, isRegister, "");
                        break;
                    // The first argument false marks a failed check, which the view can tell apart
                    // from a successful "not registered" result (true, false).
                    case "2204":
                        registerView.onVerifyUserExist(false, false, jsonObject.optString("message"));
                        break;
                    default:
                        registerView.onVerifyUserExist(false, false,"人气太旺了");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Network and parse errors get the same text as unknown codes, with both flags
                // false.
                registerView.onVerifyUserExist(false, false, "人气太旺了");
            }
        });
    }
}
