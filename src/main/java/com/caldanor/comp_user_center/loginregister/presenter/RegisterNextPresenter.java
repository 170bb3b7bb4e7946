/*
 * Finishes registration by password. doLogin posts the phone and password through
 * passwordRegister; on code "0000" it hands the whole response to LoginUtil to sign the user in,
 * then gives the view a mark message or "". Only the registration subscription goes into
 * compositeDisposable, so unSubscribe stops that result from reaching the view. sendImei runs
 * independently, and its result and errors are ignored.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class RegisterNextPresenter implements LoginContract.RegisterNextPresenter {

    private static final String TAG = "RegisterNextPresenter";
    private LoginContract.RegisterNextView registerView;
    private LoginRemoteDataSource dataSource;
    /**
     * CompositeDisposable.clear disposes the held subscriptions but leaves the container usable,
     * so doLogin can still be called after unSubscribe.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public RegisterNextPresenter(LoginContract.RegisterNextView registerView) {
        this.registerView = registerView;
        dataSource = LoginRemoteDataSource.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        compositeDisposable.clear();
    }

    @Override
    public void doLogin(final String strPhone, String pwd) {
        compositeDisposable.add(dataSource.passwordRegister(strPhone, pwd).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                final JSONObject jsonObject = new JSONObject(s);
                String code = jsonObject.optString("code");
                switch (code) {
                    case "0000":
                        // A success response without a data object makes the next line throw; that
                        // exception reaches the error consumer, which reports 注册失败.
                        JSONObject jsDataObject = jsonObject.optJSONObject("data");
                        final JSONObject jsObject = jsDataObject.optJSONObject("markInfo");
                        // The user is signed in through LoginUtil before the view is told, so the
                        // view's handler runs after login state is set.
                        LoginUtil.getInstance().doLogin(registerView.getViewContext(), jsonObject, true, strPhone);
                        if (jsObject != null) {
                            // Only isPop equal to 1 passes the mark; for example
                            // {"isPop":1,"mark":"x"} gives handleLogin(true,"x"), while isPop 0, a
                            // missing isPop or a missing markInfo gives "".
                            int isPop = jsObject.optInt("isPop");
                            if (isPop == 1) {
                                String mark = jsObject.optString("mark");
                                registerView.handleLogin(true,mark);
                            }else {
                                registerView.handleLogin(true,"");
                            }
                        }else {
                            registerView.handleLogin(true,"");
                        }

                        break;
                    // These five codes pass the server message to the view; any other code,
                    // including a missing one, shows 注册失败.
                    case "2101":
                    case "2401":
                    case "2403":
                    case "2213":
                    case "2002":
                        registerView.handleLogin(false, jsonObject.optString("message"));
                        break;
                    default:
                        registerView.handleLogin(false, "注册失败");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                registerView.handleLogin(false, "注册失败");
            }
        }));
    }

    @Override
    public void sendImei(String deviceId) {
        // Fire-and-forget: both consumers are empty and the subscription is neither stored nor
        // cleared.
        dataSource.sendImei(deviceId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }
}
