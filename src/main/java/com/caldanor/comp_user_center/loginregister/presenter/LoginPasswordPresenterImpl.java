/*
 * Performs phone-and-password login through the shared LoginRemoteDataSource and turns the
 * server's reply code into a view callback. The reply is observed on the Android main thread, so
 * the view is called there. On code 0000 the login is recorded through LoginUtil before the view
 * is told. subscribe and unSubscribe are empty.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import android.content.Context;

import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class LoginPasswordPresenterImpl implements LoginContract.LoginPasswordPresenter {
    private LoginContract.LoginPasswordView loginPasswordView;
    private Context context;
    private LoginRemoteDataSource loginRemoteDataSource;

    public LoginPasswordPresenterImpl(LoginContract.LoginPasswordView loginPasswordView, final Context context) {
        this.loginPasswordView = loginPasswordView;
        this.context = context;
        loginRemoteDataSource = LoginRemoteDataSource.getInstance();

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    //用户名密码登录，密码已经过MD5
    public void doLogin(final String strPhone, String strPwd, String strDeviceId) {
        // No hashing or checking happens here: all three arguments go to passwordLogin exactly as
        // given.
        loginRemoteDataSource.passwordLogin(strPhone, strPwd, strDeviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject object) throws Exception {
                        // The code string alone picks the branch. A missing code gives "" and
                        // falls to the default.
                        switch (object.optString("code")) {
                            case "0000":
                                LoginUtil.getInstance().doLogin(context, object, false, null);
                                loginPasswordView.onLogin(true, "登录成功");
                                break;
                            // These codes show the server's message text unchanged.
                            case "2001":
                            case "2202":
                            case "2205":
                            case "2206":
                            case "2208":
                            case "2213":
                            case "2401":
                            case "2402":
                            case "2403":
                                loginPasswordView.onLogin(false, object.optString("message"));
                                break;
                            // Code 6003 calls onNewDevice instead of onLogin, passing back the
                            // phone and the same password string that was sent.
                            case "6003":
                                loginPasswordView.onNewDevice(strPhone, strPwd);
                                break;
                            // Code 2008 shows a fixed account-cancellation text instead of the
                            // server message.
                            case "2008":
                                loginPasswordView.onLogin(false, "用户注销中");
                                break;
                            default:
                                loginPasswordView.onLogin(false, "登录失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any stream error, such as a network failure, gives the same generic
                        // failure text as an unknown code.
                        loginPasswordView.onLogin(false, "登录失败");
                    }
                });
    }
}
