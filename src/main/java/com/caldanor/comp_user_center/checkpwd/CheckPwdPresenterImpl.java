/*
 * Presenter that sends the password check to the server and reports the outcome to the view. Each
 * check shows the loading state, posts the MD5 hash of the password with the header flag on, and
 * switches the reply to the main thread. It then maps the reply's code field to a view callback.
 * Every subscription is held in one CompositeDisposable, which unSubscribe clears.
 */
package com.caldanor.comp_user_center.checkpwd;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class CheckPwdPresenterImpl implements CheckPwdContract.CheckPwdPresenter {

    private static final String TAG = "CheckPwdPresenterImpl";
    private CheckPwdContract.CheckPwdView mView;
    /**
     * Collects every in-flight request so that unSubscribe, called from the activity's onDestroy,
     * can drop them all at once; clear leaves the container usable for later requests.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public CheckPwdPresenterImpl(CheckPwdContract.CheckPwdView view) {
        mView = view;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        mDisposable.clear();
    }

    @Override
    public void doVerifyPwd(String pwdStr) {
        mView.showLoadingProgress();
        //拼参数
        ArrayMap<String, String> params = new ArrayMap<>();
        // Only the MD5 hash of the password is put in the request, not the typed text.
        params.put("passWord", EncryptUtil.md5(pwdStr));
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        mDisposable.add(builder.url("https://app.example:7443/usercenter/user/checkPwdForModifyPhoneNo.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        mView.hideLoadingProgress();
                        // In RxJava 2, an exception thrown here, such as from a reply that is not
                        // JSON, goes to the error consumer below, which shows the generic failure.
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        // Code "0000" passes, "2403" shows the server's own message, and any other
                        // code shows a generic wrong-password message.
                        switch (code) {
                            case "0000":
                                mView.onVerifyPwd(true, "密码验证通过");
                                break;
                            case "2403":
                                mView.onVerifyPwd(false, jsonObject.optString("message"));
                                break;
                            default:
                                mView.onVerifyPwd(false, "密码输入错误");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing failures are reported as a wrong password, with the
                        // loading state cleared first.
                        mView.hideLoadingProgress();
                        mView.onVerifyPwd(false, "密码输入错误");
                    }
                }));
    }

    @Override
    public void doVerifyForEmail(String phone, String pwdStr) {
        mView.showLoadingProgress();
        //拼参数
        ArrayMap<String, String> params = new ArrayMap<>();
        // Unlike the plain check, this one sends the stored phone number alongside the hashed
        // password.
        params.put("phone", phone);
        params.put("passWord", EncryptUtil.md5(pwdStr));
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        mDisposable.add(builder.url("https://app.example:7443/usercenter/user/checkPwdForBindEmail.v.2.0")
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        mView.hideLoadingProgress();
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        switch (code) {
                            case "0000":
                                if (TextUtils.equals("0000", code)) {
                                    // A missing data object gives null here, and the next call
                                    // then throws, which ends in the error consumer.
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    int checkPwd = data.optInt("checkPWD");//0-密码错误，1-密码正确
                                    String isBinding = data.optString("isBinding");//是否启用邮箱 0 未启用 1已启用 2邮件已发送 3邮箱解绑
                                    if (StringUtil.isValidate(isBinding)) {
                                        isBinding = "0";
                                    }
                                    // checkPWD decides the outcome: 1 builds the bundle for the
                                    // view, while any other value, including a missing field read
                                    // as 0, reports failure.
                                    if (checkPwd == 1) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("isBinding", isBinding);
                                        bundle.putString("email", data.optString("email"));
                                        // Only isBinding "3" adds the new address, read from
                                        // newEmail and stored under new_mail.
                                        if (TextUtils.equals(isBinding, "3")) {
                                            bundle.putString("new_mail", data.optString("newEmail"));
                                        }
                                        mView.onVerify4Email(true, "密码正确", bundle);
                                    } else {
                                        mView.onVerify4Email(false, "密码错误", null);
                                    }
                                }
                                break;
                            // Both 2001 and 2403 show the server's message; other codes get the
                            // generic wrong-password text.
                            case "2001":
                            case "2403":
                                mView.onVerify4Email(false, jsonObject.optString("message"), null);
                                break;
                            default:
                                mView.onVerify4Email(false, "密码错误", null);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error yields a null bundle, matching the failure branches above.
                        mView.hideLoadingProgress();
                        mView.onVerify4Email(false, "密码错误", null);
                    }
                }));
    }
}
