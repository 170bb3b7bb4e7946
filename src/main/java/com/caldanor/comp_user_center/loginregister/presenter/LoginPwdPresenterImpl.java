/*
 * Runs two login requests that carry a password and reports their outcomes to the view. One uses a
 * phone number and verification code, the other a one-click token. Each request shows a loading
 * indicator first and hides it as the first step of both its success and its error handler. The
 * password is MD5-hashed with EncryptUtil before sending, and the device id and real city code
 * come from SpHelper. Success records the login through LoginUtil with a null context before the
 * view is told.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.loginregister.contract.LoginPwdContract;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class LoginPwdPresenterImpl implements LoginPwdContract.LoginPwdPresenter{
    private static final String TAG = "CheckPwdPresenterImpl";
    private LoginPwdContract.LoginPwdView mView;
    public LoginPwdPresenterImpl(LoginPwdContract.LoginPwdView view){
        this.mView = view;
    }
    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void doVerifyPwd(final String strPwdOld, final String mobile, final String verifyCode) {
        // Shown before the request is built. Both handlers below hide it before doing anything
        // else.
        mView.showLoadingProgress();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", mobile);
        map.put("verifyCode", verifyCode);
        map.put("state", "1");
        map.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        map.put("locationCityCode", SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad());
        // The password is hashed here, so callers pass it unhashed. The comment in
        // LoginPasswordPresenterImpl.doLogin says its input is already hashed.
        map.put("passWord", EncryptUtil.md5(strPwdOld));
        builder.url("https://portal.example:7443/usercenter/user/quicklyLogin.v.2.0").post()
                .params(map)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        mView.hideLoadingProgress();
                        JSONObject object = new JSONObject(response);
                        switch (object.optString("code")) {
                            case "0000":
                                // This class holds no Context, so null is passed where the other
                                // presenters pass their stored one.
                                LoginUtil.getInstance().doLogin(null, object, false, null);
                                mView.onVerifyPwd(true, "登录成功");
                                break;
                            // Here 2401 gets its own not-registered text. In the other presenters
                            // it joins the group that shows the server message.
                            case "2401":
                                mView.onVerifyPwd(false, "您尚未注册账号");
                                break;
                            // These codes show the server's message text unchanged.
                            case "2001":
                            case "2202":
                            case "2205":
                            case "2206":
                            case "2208":
                            case "2213":
                            case "2402":
                            case "2403":
                                mView.onVerifyPwd(false, object.optString("message"));
                                break;
                            // Code 2008 shows a fixed account-cancellation text.
                            case "2008":
                                mView.onVerifyPwd(false, "用户注销中");
                                break;
                            default:
                                mView.onVerifyPwd(false, "登录失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        mView.hideLoadingProgress();
                        // In RxJava 2 an exception thrown in the success handler, such as a reply
                        // that is not valid JSON, is routed here as well. Such replies therefore
                        // also show this password-error text.
                        mView.onVerifyPwd(false, "密码输入错误");
                    }
                });
    }

    @Override
    public void doQuickVerifyPwd(String pwd, String token, String operator) {
        mView.showLoadingProgress();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        map.put("token", token);
        // Hashed the same way as in doVerifyPwd, under the same passWord key.
        map.put("passWord", EncryptUtil.md5(pwd));
        map.put("operator", operator);
        map.put("locationCityCode", SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad());
        new ICityHttpOperation
                .ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://portal.example:7443/usercenter/oneClickLogin/oneClickLogin")
                .params(map)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        mView.hideLoadingProgress();
                        JSONObject object = new JSONObject(response);
                        String code = object.optString("code");
                        int index;
                        // Maps the code to an index: 0000→0, 0013→1, 2008→2, and anything else→-1.
                        // Unlike doQuickLogin in LoginPresenterImpl, there is no 6003 case, so a
                        // 6003 reply ends as a plain failure.
                        switch (code){
                            case "0000":
                                index = 0;
                                break;
                            case "0013":
                                index = 1;
                                break;
                            case "2008":
                                index = 2;
                                break;
                                default:
                                    index = -1;
                        }
                        switch (index){
                            case 0:
                                // A null context again, since this class keeps none.
                                LoginUtil.getInstance().doLogin(null, object, false, null);
                                mView.onQuickLoginResult(true, "");
                                break;
                            case 1:
                                // The raw code is passed as the message, as in LoginPresenterImpl.
                                // For example, 0013 yields onQuickLoginResult(false, "0013").
                                mView.onQuickLoginResult(false, "0013");
                                break;
                            case 2:
                                mView.onQuickLoginResult(false, "2008");
                                break;
                                default:
                                    mView.onQuickLoginResult(false, "");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        mView.hideLoadingProgress();
                        // Errors hide the indicator and report failure with an empty message, the
                        // same as an unknown code.
                        mView.onQuickLoginResult(false, "");
                    }
                });
    }
}
