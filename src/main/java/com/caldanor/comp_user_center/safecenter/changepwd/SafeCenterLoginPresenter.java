/*
 * Sends password-change requests to the user-centre service and turns each JSON reply into a
 * success flag and a message for the view. Each request shows the loading dialog, posts its
 * parameters with the header flag set, and moves its callbacks to the main thread. The dialog is
 * dismissed on both the reply path and the error path before the result is reported. It handles a
 * change by old password and a change by SMS verification code, and both report through the view's
 * doModifyPwd.
 */
package com.caldanor.comp_user_center.safecenter.changepwd;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class SafeCenterLoginPresenter implements SafeCenterLoginContract.Presenter {
    private static final String TAG = "SafeCenterLoginPresente";

    private SafeCenterLoginContract.View mView;

    private String IS_SUCCESS = "isSuccess";
    private String MSG = "msg";

    public SafeCenterLoginPresenter(SafeCenterLoginContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void doModifyPwd(String oldPwd,String newPwd) {
        mView.showLoadingDialog();
        ArrayMap<String, String> item = new ArrayMap<>();
        // An empty old password is sent as an empty string rather than passed through
        // EncryptUtil.md5; the new password always goes through it.
        if(TextUtils.isEmpty(oldPwd)){
            item.put("oldPassWord","");
        }else{
            item.put("oldPassWord", EncryptUtil.md5(oldPwd));
        }
        item.put("newPassWord", EncryptUtil.md5(newPwd));
        // observeOn switches the callbacks below to the Android main thread, so they may update
        // the view directly.
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://usercenter.example:7443/usercenter/user/changePassword.v.2.0")
                .post()
                .params(item)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mView.dismissLoadingDialog();
                        // A reply that is not valid JSON makes this constructor throw. RxJava then
                        // hands the error to the second consumer, so the user still sees the fixed
                        // failure text.
                        JSONObject jsonObject = new JSONObject(s);
                        // optString gives an empty string for a missing code, which falls to the
                        // default branch. The listed codes show the server's own message, and any
                        // other code shows a fixed failure text.
                        switch (jsonObject.optString("code")) {
                            case "0000":
                                mView.doModifyPwd(true,"密码修改成功");
                                break;
                            case "2403":
                            case "0003":
                            case "2215":
                            case "2001":
                                mView.doModifyPwd(false,jsonObject.optString("message"));
                                break;
                            default:
                                mView.doModifyPwd(false,"密码修改失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network failures end the same way as an unknown code.
                        mView.dismissLoadingDialog();
                        mView.doModifyPwd(false,"密码修改失败");
                    }
                });
    }

    @Override
    public void sendVerifyCode(String phone, String verify) {

    }

    @Override
    public void doModifyPwdByMsg(String verPwd, String newPwd) {

    }

    @Override
    public void modifyPwdByMsg(String verPwd, String newPwd) {
        mView.showLoadingDialog();
        ArrayMap<String, String> item = new ArrayMap<>();
        // The verification code is sent as typed, while the new password goes through
        // EncryptUtil.md5.
        item.put("verifyCode",verPwd);
        item.put("newPassWord", EncryptUtil.md5(newPwd));
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://usercenter.example:7443/usercenter/user/changePwdByMsgVerifyCode.v.2.0")
                .post()
                .params(item)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        mView.dismissLoadingDialog();
                        JSONObject jsonObject = new JSONObject(s);
                        // Same mapping as doModifyPwd, except that 2403 is not listed, so it gets
                        // the fixed failure text instead of the server message.
                        switch (jsonObject.optString("code")) {
                            case "0000":
                                // Reported through doModifyPwd, where the activity passes it to
                                // the set-password page while that page is on its stack.
                                mView.doModifyPwd(true,"密码修改成功");
                                break;
                            case "0003":
                            case "2215":
                            case "2001":
                                mView.doModifyPwd(false,jsonObject.optString("message"));
                                break;
                            default:
                                mView.doModifyPwd(false,"密码修改失败");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.dismissLoadingDialog();
                        mView.doModifyPwd(false,"密码修改失败");
                    }
                });
    }
}
