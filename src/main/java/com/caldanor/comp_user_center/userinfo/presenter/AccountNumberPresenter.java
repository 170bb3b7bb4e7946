/*
 * Sends a chosen city account to the user-center service and reports the result to the view.
 * setCityAccount shows a loading indicator, posts the value with headers, and handles the reply on
 * the Android main thread. There the response code becomes either a success or a failure message
 * for the view. Every request is held in a shared CompositeDisposable, so unSubscribe can cancel
 * any calls still pending.
 */
package com.caldanor.comp_user_center.userinfo.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.userinfo.contract.AccountNumberContract;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class AccountNumberPresenter implements AccountNumberContract.AccountNumberPresenter {
    private AccountNumberContract.AccountNumberView accountNumberView;
    /**
     * Collects in-flight requests; clear() disposes them but leaves the container usable for later
     * calls.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public AccountNumberPresenter(AccountNumberContract.AccountNumberView accountNumberView) {
        this.accountNumberView = accountNumberView;
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {
        // Disposing pending requests keeps their callbacks from reaching the view after it has
        // gone away.
        compositeDisposable.clear();
    }

    @Override

    public void setCityAccount(String cityAccount) {
        // Hidden again in both the success and the error callbacks, so the indicator does not stay
        // on screen.
        accountNumberView.showLoadingProgress();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("cityAccount",cityAccount);
        compositeDisposable.add(new ICityHttpOperation.ICityRequestBuilder()
                .url("https://app.city.example:7443/usercenter/user/setCityAccount.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        accountNumberView.hideLoadingProgress();
                        JSONObject object = new JSONObject(s);
                        // optString returns an empty string when the code is absent, which falls
                        // through to the default failure below.
                        String code = object.optString("code");
                        // Maps the code to a status first: 0000 gives 0, 0003 gives 1, 2601 gives
                        // 2, 2602 gives 3, and any other code leaves -1.
                        int accountStatus = -1;
                        switch (code) {
                            case "0000":
                                accountStatus = 0;
                                break;
                            case "0003":
                                accountStatus = 1;
                                break;
                            case "2601":
                                accountStatus = 2;
                                break;
                            case "2602":
                                accountStatus = 3;
                                break;
                        }
                        switch (accountStatus) {
                            case 0:
                                accountNumberView.showCityAccount(true, "城市号设置成功");
                                break;
                            case 1:
                            case 2:
                            case 3:
                                // 这些失败码使用服务端返回的提示
                                accountNumberView.showCityAccount(false, object.optString("message"));
                                break;
                               // Status -1, meaning any unlisted code, shows a fixed failure text
                               // instead of the server message.
                               default:accountNumberView.showCityAccount(false,"城市号设置失败");
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network failures end up here, and so does an exception thrown in the
                        // success handler, such as a reply that is not valid JSON; both show the
                        // generic failure text.
                        accountNumberView.hideLoadingProgress();
                        accountNumberView.showCityAccount(false,"城市号设置失败");
                    }
                }));
    }
}
