/*
 * Sends a phone number and verification code to the shared remote data source and reports the
 * outcome to the view, where only code "0000" counts as success. The JSON reply is parsed on the
 * main thread. Five known error codes pass the server's message through, and any other code, bad
 * JSON or request error shows a fixed failure text. Each request's subscription is kept until
 * unSubscribe clears it, and subscribe does nothing.
 */
package com.caldanor.comp_user_center.safecenter.main.presenter;

import com.caldanor.comp_user_center.loginregister.contract.VerifyCodeContract;
import com.caldanor.comp_user_center.loginregister.presenter.LoginRemoteDataSource;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class CheckVerifyCodePresenterImpl implements VerifyCodeContract.CheckVerifyCodePresenter {
    private VerifyCodeContract.CheckVerifyCodeView checkVerifyCodeView;
    private LoginRemoteDataSource loginRemoteDataSource;
    /**
     * Holds every pending check, and clear() keeps the container usable so later checks can still
     * be added.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CheckVerifyCodePresenterImpl(VerifyCodeContract.CheckVerifyCodeView checkVerifyCodeView) {

        this.checkVerifyCodeView = checkVerifyCodeView;
        loginRemoteDataSource = LoginRemoteDataSource.getInstance();
    }

    /**
     * The subscription made in checkVerifyCode is kept and disposed in unSubscribe.
     */
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        disposables.clear();
    }

    @Override
    public void checkVerifyCode(String phoneNumber, String code) {
        // Results are moved to the main thread because both consumers call into the view.
        disposables.add(loginRemoteDataSource.checkVerificationCode(phoneNumber, code).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String httpResult) throws Exception {
                // Non-JSON text throws here, and RxJava then passes the exception to the error
                // consumer, so the view still gets the fixed failure text.
                JSONObject jsonObject = new JSONObject(httpResult);
                // A missing "code" yields an empty string, which matches no case and leaves
                // statusOf at -1.
                String key = jsonObject.optString("code");
                // For example "2205" maps to 2 and shows the server message, while "9999" stays -1
                // and falls to the default text.
                int statusOf = -1;
                switch (key) {
                    case "0000":
                        statusOf = 0;
                        break;
                    case "2202":
                        statusOf = 1;
                        break;
                    case "2205":
                        statusOf = 2;
                        break;
                    case "2206":
                        statusOf = 3;
                        break;
                    case "2208":
                        statusOf = 4;
                        break;
                    case "2213":
                        statusOf = 5;
                        break;
                    default:
                        break;
                }

                switch (statusOf) {
                    case 0:
                        checkVerifyCodeView.showCheckVerifyCode(true, "验证码正确");
                        break;

                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // If the reply has no "message" field, optString gives an empty string, so
                        // the view is shown an empty message.
                        checkVerifyCodeView.showCheckVerifyCode(false, jsonObject.optString("message"));
                        break;

                    default:
                       checkVerifyCodeView.showCheckVerifyCode(false, "验证码错误");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                checkVerifyCodeView.showCheckVerifyCode(false, "验证码错误");
            }
        }));
    }
}
