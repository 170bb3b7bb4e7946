/*
 * Sets a new password without asking for the old one. doModifyPwd calls the shared data source
 * with an empty old password, so only the hashed new password is sent. It then maps the response
 * code to a success flag and message for the view on the Android main thread. The subscription is
 * not stored, so unSubscribe cannot cancel it.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.icity.base.mmkv.SpHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class MsgChangeNextPresenter implements LoginContract.MsgChangePwdNextPresenter {

    private static String TAG = "MsgChangeNextPresenter";
    private LoginContract.MsgChangePwdNextView msgChangeNextView;
    private LoginRemoteDataSource dataSource;
    private SpHelper spHelper = SpHelper.getInstance();

    public MsgChangeNextPresenter(LoginContract.MsgChangePwdNextView msgChangeNextView) {
        this.msgChangeNextView = msgChangeNextView;
        dataSource = LoginRemoteDataSource.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void doVerifyStatus(String pwd) {

    }

    @Override
    public void doModifyPwd(String pwd) {
        // The empty first argument makes doModifyPwd send oldPassWord as "".
        dataSource.doModifyPwd("", pwd).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // A body that is not JSON throws here, and RxJava passes that exception to the
                // error consumer below, which shows the same failure text.
                JSONObject jsonObject = new JSONObject(s);
                // optString returns "" when code is missing, so that response falls into the
                // default branch.
                String code = jsonObject.optString("code");
                switch (code) {
                    case "0000":
                        msgChangeNextView.handleSetPwd(true, "密码修改成功");
                        break;
                    // These four codes show the server's own message; every other code gets the
                    // fixed failure text.
                    case "2403":
                    case "2215":
                    case "2001":
                    case "0003":
                        msgChangeNextView.handleSetPwd(false, jsonObject.optString("message"));
                        break;
                    default:
                        msgChangeNextView.handleSetPwd(false, "密码修改失败");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                msgChangeNextView.handleSetPwd(false, "密码修改失败");
            }
        });
    }
}
