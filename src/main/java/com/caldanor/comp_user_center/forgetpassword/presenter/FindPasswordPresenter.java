/*
 * Runs the forgot-password and change-phone flows against the user-center server. Each public
 * method shows the view's loading dialog, posts form parameters through an ICityHttpOperation
 * request builder (or through LoginRemoteDataSource for SMS codes), and handles the reply on the
 * Android main thread. A "code" field of "0000" means success, listed codes pass the server
 * "message" to the view, and any other code gets a fixed Chinese fallback text. All subscriptions
 * share one CompositeDisposable that unSubscribe clears. Successful password resets with a "login"
 * scope also replace the stored user through SpHelper and LoginUtil.
 */
package com.caldanor.comp_user_center.forgetpassword.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.forgetpassword.contract.FindPasswordContract;
import com.caldanor.comp_user_center.loginregister.presenter.LoginRemoteDataSource;
import com.caldanor.icity.base.bean.AuthUserInfoBean;
import com.caldanor.icity.base.bean.LoginBean;
import com.caldanor.icity.base.bean.LoginUserInfoBean;
import com.caldanor.icity.base.bean.UnLoginUserInfoBean;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class FindPasswordPresenter implements FindPasswordContract.Presenter {
    /**
     * Target of every callback. It is set once in the constructor and used from main-thread
     * callbacks, so it must stay valid until unSubscribe has run.
     */
    private FindPasswordContract.View view;
    /**
     * Holds every in-flight request subscription. clear() disposes them but keeps the container
     * usable, so requests started after unSubscribe are still tracked.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public FindPasswordPresenter(FindPasswordContract.View view) {
        this.view = view;
    }

    /**
     * Starts nothing. Each request begins only when the view calls one of the methods below.
     */
    @Override
    public void subscribe() {

    }

    /**
     * Call this when the view is going away. Clearing disposes pending requests, so none of their
     * consumers can reach the view afterwards.
     */
    @Override
    public void unSubscribe() {
        disposables.clear();
    }

    /**
     * Decides whether the input is already a phone number or a city account that must be resolved
     * to its bound phone. The account must not be null because length() is called before anything
     * else.
     */
    @Override
    public void checkPhoneOrCode(final String account) {
        // The dialog is shown before the branch, so the 11-character path hides it again right
        // away without making a request.
        view.showLoadingDialog();
        // Only the length is checked. For example, any 11-character input goes straight to
        // onShowSendVerify(false, true, account), while an 8-character account takes the server
        // lookup below.
        if (account.length() == 11) {
            view.hideLoadingDialog();
            view.onShowSendVerify(false, true, account);
        } else {
            ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("cityAccount", account);
            builder.url("https://usercenter.example:7443/usercenter/user/getMobilePhoneByCityAccount")
                    .post()
                    .params(map)
                    .isHaveHeader(true)
                    .retryWhenFailed(true)
                    .maxRetryTimes(1);
            // Success is (true, true, phone) only when the code is "0000" and "data" is a
            // non-empty phone string. Every other reply gives (true, false, account), with the
            // caller's original input in place of a phone.
            disposables.add(builder.execute()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<String>() {
                                @Override
                                public void accept(String response) throws Exception {
                                    // An unparsable body throws here. RxJava's lambda observer
                                    // then disposes the subscription and calls the error consumer
                                    // below, which gives the same (true, false, account) result.
                                    JSONObject object = new JSONObject(response);
                                    String code = object.optString("code");
                                    if (TextUtils.equals("0000", code)) {
                                        String phone = object.optString("data");
                                        if (!TextUtils.isEmpty(phone)) {
                                            view.onShowSendVerify(true, true, phone);
                                        } else {
                                            view.onShowSendVerify(true, false, account);
                                        }
                                    } else {
                                        view.onShowSendVerify(true, false, account);
                                    }
                                    view.hideLoadingDialog();
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A network failure or a parse failure is reported exactly
                                    // like a server miss, so the view cannot tell them apart.
                                    view.hideLoadingDialog();
                                    view.onShowSendVerify(true, false, account);
                                }
                            }));
        }
    }

    @Override
    public void getBindedEmail(final String account) {
        view.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        // The same key carries either a city account or a phone number. The server receives
        // whatever the caller passed.
        map.put("cityCountOrphoneNo", account);
        builder.url("https://usercenter.example:7443/usercenter/user/getEmailBindInfo.v.2.0")
                .post()
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        disposables.add(builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String response) throws Exception {
                                JSONObject object = new JSONObject(response);
                                String code = object.optString("code");
                                // The second argument of showEmail differs by outcome. With
                                // hasEmail "1" it is the email, for any other hasEmail value it is
                                // null, for a non-"0000" code it is "", and on a request failure
                                // it is a network-check message.
                                if (TextUtils.equals("0000", code)) {
                                    JSONObject dataObject = object.optJSONObject("data");
                                    String hasEmail = dataObject.optString("hasEmail");
                                    // optString turns a missing hasEmail into "", so only the
                                    // exact string "1" counts as bound.
                                    if (TextUtils.equals("1", hasEmail)) {
                                        String email = dataObject.optString("email");
                                        view.showEmail(true, email);
                                    } else {
                                        view.showEmail(false, null);
                                    }
                                } else {
                                    view.showEmail(false, "");
                                }
                                view.hideLoadingDialog();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.hideLoadingDialog();
                                // Here the second argument is a user-facing message asking the
                                // user to check the network, not an email address.
                                view.showEmail(false, "获取账号信息失败,请检查网络");
                            }
                        }));

    }

    @Override
    public void getVerifyCode(final String account) {
        view.showLoadingDialog();
        // The scene string "findPassword" matches the "type" value that sendCodeToMail posts for
        // the email route.
        disposables.add(LoginRemoteDataSource.getInstance().getCode(account, "findPassword")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String response) throws Exception {
                                JSONObject object = new JSONObject(response);
                                String code = object.optString("code");
                                // optString returns "" rather than null for a missing code, so the
                                // switch cannot fail on null, and a missing code ends in default.
                                switch (code) {
                                    case "0000"://发送成功
                                        // On success the second argument is the account the code
                                        // was sent to. On failure the same position carries a
                                        // message.
                                        view.onGetCode(true, account);
                                        break;
                                    case "2001":
                                    case "2002":
                                    case "2201":
                                    case "2204":
                                    case "2209":
                                    case "2210":
                                    case "2608":
                                    case "2609":
                                    case "2401":
                                    case "2404":
                                        // Ten listed codes forward the server's own message. Any
                                        // unlisted code, including "", falls to the generic
                                        // send-failed text.
                                        view.onGetCode(false, object.optString("message"));
                                        break;
                                    default:
                                        view.onGetCode(false, "验证码发送失败");
                                        break;
                                }
                                view.hideLoadingDialog();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.hideLoadingDialog();
                                view.onGetCode(false, "验证码发送失败");
                            }
                        }));
    }

    @Override
    public void sendCodeToMail(String email) {
        view.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("type", "findPassword");
        map.put("email", email);
        builder.url("https://usercenter.example:7443/usercenter/user/sendEmailVerificationCode.v.2.0")
                .post()
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        disposables.add(builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String response) throws Exception {
                                // The dialog is hidden before parsing, so it is already closed if
                                // the body fails to parse. The error consumer then hides it again,
                                // which is harmless.
                                view.hideLoadingDialog();
                                JSONObject object = new JSONObject(response);
                                String code = object.optString("code");
                                switch (code) {
                                    case "0000"://发送成功
                                        // Success also reports a fixed message, a notice that the
                                        // email code was sent, so the view gets text in both
                                        // outcomes.
                                        view.onSendMailRes(true, "邮件验证码发送成功");
                                        break;
                                    case "2208":
                                    case "0003":
                                    case "2603":
                                    case "2604":
                                    case "2605":
                                    case "2607":
                                        view.onSendMailRes(false, object.optString("message"));
                                        break;
                                    default:
                                        view.onSendMailRes(false, "邮件验证码发送失败");
                                        break;
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.hideLoadingDialog();
                                view.onSendMailRes(false, "邮件验证码发送失败");
                            }
                        }));
    }

    @Override
    public void verifyCode(String mobile, String code) {
        view.showLoadingDialog();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", mobile);
        map.put("verifyCode", code);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://usercenter.example:7443/usercenter/user/checkVerifyCodeForFindPwdByMsg.v.2.0")
                .post()
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        disposables.add(builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String response) throws Exception {
                                view.hideLoadingDialog();
                                JSONObject object = new JSONObject(response);
                                // Inside the consumer, code now means the response status and
                                // shadows the verification-code parameter of the method.
                                String code = object.optString("code");
                                switch (code) {
                                    case "0000"://验证码正确
                                        view.onCheckVerifyCode(true, "验证码正确");
                                        break;
                                    case "2208":
                                    case "2205":
                                    case "2202":
                                    case "2213":
                                    case "2206":
                                    case "2001":
                                    case "2401":
                                        // Seven listed codes forward the server message. Any other
                                        // code, and any failure, reports the fixed code-incorrect
                                        // text.
                                        view.onCheckVerifyCode(false, object.optString("message"));
                                        break;
                                    default:
                                        view.onCheckVerifyCode(false, "验证码错误");
                                        break;
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.hideLoadingDialog();
                                view.onCheckVerifyCode(false, "验证码错误");
                            }
                        }));
    }

    @Override
    public void resetPassword(String mobile, String password, String code) {
        view.showLoadingDialog();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", mobile);
        // The plain password is passed through EncryptUtil.md5 before it goes into the request.
        // The device token comes from the "DEVICE_ID" preference.
        map.put("passWord", EncryptUtil.md5(password));
        map.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        map.put("msgVerificationCode", code);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://usercenter.example:7443/usercenter/user/reSetPassword.v.2.0")
                .post()
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        disposables.add(builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String response) throws Exception {
                                view.hideLoadingDialog();
                                JSONObject object = new JSONObject(response);
                                // As in verifyCode, code here is the response status and shadows
                                // the SMS code parameter.
                                String code = object.optString("code");
                                switch (code) {
                                    case "0000"://重置成功
                                        // Local login state is touched only when the parsed "data"
                                        // has scope "login". Any other scope goes straight to a
                                        // success report.
                                        LoginBean bean = FastJsonUtils.getObject(object.optString("data"), LoginBean.class);
                                        if (TextUtils.equals("login", bean.scope)) {//登录
                                            UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
                                            // If nobody is logged in, the response object is
                                            // handed to LoginUtil together with the view context
                                            // to sign the user in.
                                            if (!userInfoBean.isLogin()) {//未登陆状态
                                                LoginUtil.getInstance().doLogin(view.getViewContext(), object, false, "");
                                            } else {//登陆状态
                                                // If a user is logged in, that user is first turned
                                                // into an UnLoginUserInfoBean by the logout method
                                                // of the matching subtype. Only AuthUserInfoBean and
                                                // LoginUserInfoBean are handled.
                                                UnLoginUserInfoBean unLoginUserInfoBean = null;
                                                if (userInfoBean instanceof AuthUserInfoBean) {
                                                    unLoginUserInfoBean = ((AuthUserInfoBean) userInfoBean).logout();
                                                } else if (userInfoBean instanceof LoginUserInfoBean) {
                                                    unLoginUserInfoBean = ((LoginUserInfoBean) userInfoBean).logout();
                                                }
                                                // A stored user of any other type leaves the bean
                                                // null. The consumer then returns without calling
                                                // onResetPassword, although the dialog was already
                                                // hidden when the consumer started.
                                                if (unLoginUserInfoBean == null) {
                                                    return;
                                                }
                                                // The logged-out bean is stored before doLogin runs,
                                                // so the new login replaces the old session instead
                                                // of stacking on top of it. This branch calls the
                                                // doLogin overload that takes no context.
                                                SpHelper.getInstance().refreshUserInfo(unLoginUserInfoBean);
                                                LoginUtil.getInstance().doLogin(object, false, "");
                                            }
                                            // This method always reports false as the first
                                            // argument. The five-argument reset below reports true
                                            // on success.
                                            view.onResetPassword(false, true, "重置密码成功");
                                        } else {
                                            view.onResetPassword(false, true, "重置密码成功");
                                        }
                                        break;
                                    case "2206":
                                    case "2208":
                                    case "2101":
                                    case "2205":
                                    case "2001":
                                    case "2202":
                                    case "2213":
                                        // Seven listed codes forward the server message. Any other
                                        // code reports the fixed reset-failed text.
                                        view.onResetPassword(false, false, object.optString("message"));
                                        break;
                                    default:
                                        view.onResetPassword(false, false, "重置密码失败");
                                        break;
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The stack trace is printed before the view is told, so failures
                                // leave a log trace.
                                throwable.printStackTrace();
                                view.hideLoadingDialog();
                                view.onResetPassword(false, false, "重置密码失败");
                            }
                        }));

    }

    @Override
    public void resetPassword(String newPhone, String pass, String msgCode, String oldPhone, String faceCheck) {
        view.showLoadingDialog();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("newPhoneNo", newPhone);
        // Keys differ from the other reset: newPwd is the md5 output of pass, and the code travels
        // as msgCode, alongside the old and new phone numbers.
        map.put("newPwd", EncryptUtil.md5(pass));
        map.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        map.put("oldPhoneNo", oldPhone);
        map.put("msgCode", msgCode);
        // TextUtils.isEmpty treats null like "". A null or empty face key sends type "2" with an
        // empty faceCheckKey, and any other value sends type "1" with the key itself.
        if (TextUtils.isEmpty(faceCheck)) {//为空 走短信逻辑
            map.put("faceCheckKey", "");
            map.put("type", "2");
        } else {
            map.put("type", "1");
            map.put("faceCheckKey", faceCheck);
        }
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://usercenter.example:7443/usercenter/user/resetPhoneNoAndPwd")
                .post()
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        disposables.add(builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String response) throws Exception {
                                view.hideLoadingDialog();
                                JSONObject object = new JSONObject(response);
                                String code = object.optString("code");
                                switch (code) {
                                    case "0000"://重置成功
                                        LoginBean bean = FastJsonUtils.getObject(object.optString("data"), LoginBean.class);
                                        // Same session handling as the three-argument reset,
                                        // except that every successful path here reports
                                        // onResetPassword(true, true, ...).
                                        if (TextUtils.equals("login", bean.scope)) {//登录
                                            UserInfoBean userInfoBean = SpHelper.getInstance().getUserInfoBean();
                                            if (!userInfoBean.isLogin()) {//未登陆状态
                                                LoginUtil.getInstance().doLogin(view.getViewContext(), object, false, "");
                                                view.onResetPassword(true, true, "重置密码成功");
                                            } else {//登陆状态
                                                UnLoginUserInfoBean unLoginUserInfoBean = null;
                                                if (userInfoBean instanceof AuthUserInfoBean) {
                                                    unLoginUserInfoBean = ((AuthUserInfoBean) userInfoBean).logout();
                                                } else if (userInfoBean instanceof LoginUserInfoBean) {
                                                    unLoginUserInfoBean = ((LoginUserInfoBean) userInfoBean).logout();
                                                }
                                                // When the stored user is neither handled subtype,
                                                // this method reports a failure to the view instead
                                                // of returning silently.
                                                if (unLoginUserInfoBean == null) {
                                                    view.onResetPassword(false, false, "重置密码失败");
                                                    return;
                                                }
                                                SpHelper.getInstance().refreshUserInfo(unLoginUserInfoBean);
                                                // Unlike the logged-in branch of the three-argument
                                                // reset, this call passes the view context to
                                                // doLogin.
                                                LoginUtil.getInstance().doLogin(view.getViewContext(), object, false, "");
                                                view.onResetPassword(true, true, "重置密码成功");
                                            }
                                        } else {
                                            view.onResetPassword(true, true, "重置密码成功");
                                        }
                                        break;
                                    case "2206":
                                    case "2208":
                                    case "2101":
                                    case "2205":
                                    case "2001":
                                    case "2202":
                                    case "2213":
                                        // The failure codes and fallback text are the same as in
                                        // the other reset method.
                                        view.onResetPassword(false, false, object.optString("message"));
                                        break;
                                    default:
                                        view.onResetPassword(false, false, "重置密码失败");
                                        break;
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                view.hideLoadingDialog();
                                view.onResetPassword(false, false, "重置密码失败");
                            }
                        }));
    }

    /**
     * Maps a status code to Chinese tip text. For example, "413" gives an image-too-large tip,
     * "2412" returns the server "message" from the object, and an unlisted code such as "1" gives
     * a busy-try-later tip.
     */
    private String getErrorTip(JSONObject object, String errorCode) {
        String errorMsg;
        switch (errorCode) {
            case "400":
                errorMsg = "认证失败，请重试或联系客服";
                break;
            case "403":
                errorMsg = "抱歉，发生一点儿问题，请重试或联系客服";
                break;
            case "404":
                errorMsg = "抱歉，请重试";
                break;
            case "413":
                errorMsg = "上传的图片太大了";
                break;
            case "500":
                errorMsg = "好尴尬，发生一点儿问题，请重试或联系客服";
                break;
            case "429":
                errorMsg = "抱歉，刚才有点儿忙没收到，请重试一下";
                break;
            case "2000":
                errorMsg = "认证失败，请调节光线和角度后重试";
                break;
            case "3000":
                errorMsg = "认证失败，请检查姓名和身份证号，并调整光线和角度后重试";
                break;
            case "4100":
                errorMsg = "认证失败，请确保是本人操作";
                break;
            case "4200":
                errorMsg = "认证失败，请检查APP的手机权限";
                break;
            case "6000":
                errorMsg = "认证失败，好像网络有点儿问题";
                break;
            case "9000":
                errorMsg = "认证失败，操作超时";
                break;
            case "2411":
            case "2412":
            case "2413":
            case "2418":
            case "1100":
                // Only these five codes read the object. Every other case ignores it, so they need
                // no message in the response.
                errorMsg = object.optString("message");
                break;
            default:
                errorMsg = "人气太旺了，请稍后再试！";
                break;
        }
        return errorMsg;
    }

    @Override
    public void getNewPhoneCode(String newPhone, String oldPhnoe, String faceVkey) {
        view.showLoadingDialog();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("oldPhoneNo", oldPhnoe);
        map.put("newPhoneNo", newPhone);
        // Follows the same null-or-empty rule as the five-argument reset: an empty key sends type
        // "2", and a present key sends type "1" with the key.
        if (TextUtils.isEmpty(faceVkey)) {//为空 走短信逻辑
            map.put("faceCheckKey", "");
            map.put("type", "2");
        } else {//存在 走人脸逻辑
            map.put("faceCheckKey", faceVkey);
            map.put("type", "1");
        }
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();

        // maxRetryTimes is 3 here, while every other request in the presenter passes 1.
        builder.url("https://usercenter.example:7443/usercenter/user/getMsgCodeForCheckNewPhoneNo")
                .post()
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(3);
        disposables.add(builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String response) throws Exception {
                                JSONObject object = new JSONObject(response);
                                String code = object.optString("code");
                                String message = object.optString("message");
                                switch (code) {
                                    case "0000":
                                        // On success the view gets the old phone, the new phone
                                        // and the face key in that order, ready for the later
                                        // resetPassword call.
                                        view.onGetNewPhoneVerifyCode(true, oldPhnoe, newPhone, faceVkey);
                                        break;
                                    case "2401":
                                    case "2216":
                                    case "2404":
                                    case "2209":
                                    case "2204":
                                    case "2201":
                                    case "2210":
                                    case "2002":
                                    case "2609":
                                    case "2608":
                                    case "2001":
                                        // On failure both phones are "" and the fourth position
                                        // carries the message text instead of a face key. The view
                                        // must read that position according to the first flag.
                                        view.onGetNewPhoneVerifyCode(false, "", "", message);
                                        break;
                                    default:
                                        view.onGetNewPhoneVerifyCode(false, "", "", "获取验证码失败");
                                        break;
                                }
                                view.hideLoadingDialog();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The dialog is hidden after the callback here, the reverse of the
                                // order in most other error consumers.
                                view.onGetNewPhoneVerifyCode(false, "", "", "获取验证码失败");
                                view.hideLoadingDialog();
                            }
                        }));
    }

    @Override
    public void getNamedOrEmailedStatus(final int type, final String account, final String vertifyCode) {
        view.showLoadingDialog();
        final ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobilePhone", account);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://usercenter.example:7443/usercenter/user/isUserRealNameAndBindingEmail")
                .post()
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        disposables.add(builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String response) throws Exception {
                                view.hideLoadingDialog();
                                JSONObject object = new JSONObject(response);
                                String code = object.optString("code");
                                switch (code) {
                                    case "0000":
                                        // "data" is read as text and parsed again. optString on a
                                        // nested object returns its JSON text, so this works
                                        // whether the server sends an object or a JSON string.
                                        String dataJson = object.optString("data");
                                        JSONObject dataObject = new JSONObject(dataJson);
                                        boolean isPhoneRealName = dataObject.optBoolean("phoneRealNameCheck");
                                        boolean isFaceRealName = dataObject.optBoolean("faceRealNameCheck");
                                        boolean isBindingEmail = dataObject.optBoolean("isBindingEmail");
                                        // Status is derived from two flags. Phone check only gives
                                        // "2", face check only gives "3", and both give "4". With
                                        // neither flag set, the email branch runs instead.
                                        if(isPhoneRealName || isFaceRealName){
                                            // getString throws JSONException if realNameInfo is
                                            // missing. The throw reaches the error consumer, which
                                            // reports (false, "", ...).
                                            String realNameInfoJson = dataObject.getString("realNameInfo");
                                            JSONObject infoObject = new JSONObject(realNameInfoJson);
                                            String realName = infoObject.optString("realName");
                                            String idCard = infoObject.optString("idCard");
                                            String status = "2";
                                            if(isFaceRealName && isPhoneRealName){
                                                status = "4";
                                            } else if(isFaceRealName){
                                                status = "3";
                                            }
                                            view.isNamedOrEmailed(true, status, type, vertifyCode, account, realName, idCard);
                                        } else {
                                            // Without real-name verification the second argument
                                            // is "Yse" if an email is bound and "" otherwise, and
                                            // the name and ID card are empty.
                                            view.isNamedOrEmailed(false, isBindingEmail?"Yse":"", type, vertifyCode, account, "", "");
                                        }
                                        break;
                                    case "2001":
                                        // Code "2001" is the only non-success code with its own
                                        // marker, "No". The view can tell it apart from the
                                        // generic "" failure.
                                        view.isNamedOrEmailed(false, "No", type, vertifyCode, account, "", "");
                                        break;
                                    // These listed codes fall through into default and give the
                                    // same result as any unlisted code.
                                    case "2101":
                                    case "2202":
                                    case "2205":
                                    case "2206":
                                    case "2208":
                                    case "2213":
                                    default:
                                        view.isNamedOrEmailed(false, "", type, vertifyCode, account, "", "");
                                        break;

                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.hideLoadingDialog();
                                // A network or parse failure looks the same to the view as a
                                // server code that falls to default.
                                view.isNamedOrEmailed(false, "", type, vertifyCode, account, "", "");
                            }
                        }));
    }
}
