/*
 * Sends account and wallet requests to the app server for one view and reports each result back to
 * it. Each public method builds a POST with ICityRequestBuilder, sets the header flag and runs it.
 * It then switches to the Android main thread and parses the JSON reply, whose "code" field picks
 * a success or failure callback on mView. Transport errors, and exceptions thrown while handling a
 * reply, end in the same failure callback. The only shared state is the view given to the
 * constructor. Some methods show a loading dialog before the call and dismiss it first in both
 * handlers.
 */
package com.caldanor.icity.ib.wallet.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.bean.LoginUserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.wallet.contract.AccountContent;
import com.caldanor.icity.ib.wallet.model.AlipayInfo;
import com.caldanor.icity.ib.wallet.model.WalletInfoBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class AccountPresenter implements AccountContent.Presenter {

    /**
     * Set once in the constructor and never replaced. Every reply handler calls into it, and only
     * hasEmailOrAuth checks it for null first.
     */
    private AccountContent.View mView;
    private static String TAG = "AccountPresenter";

    private static final String IS_SUCCESS = "isSuccess";   //请求是否成功
    private static final String MSG = "msg";   //返回提示信息


    public AccountPresenter(AccountContent.View view) {
        mView = view;
    }

    @Override
    public void authAliPay(AlipayInfo result) {

    }

    @Override
    public void getUserWalletInfo() {
        // Asks the builder for one retry on failure. The request body is an empty JSON object
        // because the server identifies the wallet from the header.
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://app-server.example:7443/finance/wallet/getMyWallet").
                post().params(new JSONObject())
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);

        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            // This handler is a RxJava 2 consumer, so if the reply is not valid JSON the thrown
            // exception is routed to the error consumer below. The view then gets the same failure
            // call as a network error.
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
                // optString returns an empty string when "code" is absent, so a reply without a
                // code falls to the default branch.
                switch (code) {

                    // "0000" is the only success code here. The "data" field is mapped into
                    // WalletInfoBean by FastJsonUtils.
                    case "0000":
                        WalletInfoBean walletInfoBean = FastJsonUtils.getObject(object.optString("data"), WalletInfoBean.class);
                        // The first argument reports that the request succeeded and the second
                        // reports whether a wallet password exists. For example, hasWalletPassword
                        // 1 gives (true, true), and 0 or any other value gives (true, false).
                        if (walletInfoBean.hasWalletPassword == 1) {
                               mView.onGetUserWalletInfo(true, true, walletInfoBean);
                            } else {
                                mView.onGetUserWalletInfo(true, false,walletInfoBean);
                            }
                        break;
                    default:
                        // Any non-success code yields (false, false, null), which the view cannot
                        // tell apart from a transport error.
                        mView.onGetUserWalletInfo(false,false,null);
                        break;
                }
            }, throwable -> {
                mView.onGetUserWalletInfo(false,false,null);
            });
    }

    @Override
    public void unbindAliPay(String walletPassWord) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // The password is sent only Base64-encoded, with no AES step, unlike resetWalletPassword
        // and setWalletPsdV1. getBytes() uses the platform default charset, which is UTF-8 on
        // Android.
        params.put("inputPassword", EncryptUtil.base64Encode(walletPassWord.getBytes()));
        builder.url("https://app-server.example:7443/finance/wallet/unbound").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);

        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            switch (code) {
                    //解绑支付宝成功
                case "0000":
                    mView.onUnbindAlipay(true, "解绑支付宝成功");
                    break;
                // For this code the server's own message is shown. If "message" is missing,
                // optString passes an empty string.
                case "0601":
                    mView.onUnbindAlipay(false, object.optString("message"));
                    break;
                default:
                    // Every other code, including a missing one, gets the fixed failure text.
                    mView.onUnbindAlipay(false, "解绑支付宝失败");
                    break;
            }
        }, throwable -> {
            throwable.printStackTrace();
            mView.onUnbindAlipay(false, "解绑支付宝失败");
        });
    }

    @Override
    public void getAlipayKeyInfo() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // Same request setup as getUserWalletInfo: empty JSON body, header on, one retry.
        builder.url("https://app-server.example:7443/finance/alipayAuth/getAlipayAuthInfo").post().params(new JSONObject()).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            switch (code) {
                    //获取支付宝信息成功
                case "0000":
                    // On success the "data" object is mapped into AlipayInfo and handed to the
                    // view along with a fixed success text.
                    AlipayInfo aliPayInfo = FastJsonUtils.getObject(object.optString("data"), AlipayInfo.class);
                    mView.onGetAliPayInfo(true, aliPayInfo, "获取支付宝信息成功");
                    break;
                default:
                    // On failure the info argument is null, so the view must check the boolean
                    // before using it.
                    mView.onGetAliPayInfo(false, null, "获取支付宝信息失败");
                    break;
            }
        }, throwable -> {
            throwable.printStackTrace();
            mView.onGetAliPayInfo(false, null, "获取支付宝信息失败");
        });
    }

    @Override
    public void saveAlipayInfo(String AuthCode) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // The auth code is forwarded exactly as received, with no encoding.
        params.put("authCode", AuthCode);
        builder.url("https://app-server.example:7443/finance/alipayAuth/authUser").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            switch (code) {
                    //绑定支付宝成功
                case "0000":
                        // A successful bind returns the refreshed wallet info, which is passed on
                        // so the view can update without a second request.
                        WalletInfoBean walletInfoBean = FastJsonUtils.getObject(object.optString("data"), WalletInfoBean.class);
                        mView.onSaveAlipayInfo(true,walletInfoBean,"绑定支付宝成功" );
                        break;
                // These three codes share one branch that shows the server's message.
                case "0609":
                case "0610":
                case "0611":
                    mView.onSaveAlipayInfo(false, null, object.optString("message"));
                    break;
                default:
                    // Unknown codes and transport errors produce different fixed texts, so the
                    // view can receive either one on failure.
                    mView.onSaveAlipayInfo(false, null, "保存支付宝用户信息失败");
                    break;
            }
        }, throwable -> {
            throwable.printStackTrace();
            mView.onSaveAlipayInfo(false, null, "绑定支付宝失败");
        });

    }

    @Override
    public void getAliPayStatus() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // Calls the same wallet-info endpoint as getUserWalletInfo but reports only the binding
        // state.
        builder.url("https://app-server.example:7443/finance/wallet/getMyWallet").
                post().params(new JSONObject())
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);

        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            JSONObject object = new JSONObject(response);
            String code = object.optString("code");
            switch (code) {
                case "0000":
                    WalletInfoBean walletInfoBean = FastJsonUtils.getObject(object.optString("data"), WalletInfoBean.class);
                    // The arguments are (bound, hasPassword, requestSucceeded). For example,
                    // alipayBinding 1 with hasWalletPassword 0 gives (true, false, true), and
                    // alipayBinding 0 with hasWalletPassword 1 gives (false, true, true).
                    if (walletInfoBean.alipayBinding == 1) {
                        mView.onGetAliPayStatus(true,(walletInfoBean.hasWalletPassword == 1),true);
                    } else {
                        mView.onGetAliPayStatus(false, (walletInfoBean.hasWalletPassword == 1),true);
                    }
                    break;
                default:
                   // On failure all three are false, so only the third argument separates "not
                   // bound" from "request failed".
                   mView.onGetAliPayStatus(false,false,false);
                    break;
            }
        }, throwable -> {
            throwable.printStackTrace();
            mView.onGetAliPayStatus(false,false,false);
        });
    }

    @Override
    public void verifyPwd(String pwd) {
        // The dialog is shown before the request. Each handler dismisses it first, so it closes on
        // every outcome.
        mView.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // The password is sent as an MD5 digest rather than Base64. This request sets no retry
        // options.
        params.put("passWord", EncryptUtil.md5(pwd));
        builder.url("https://app-server.example:7443/usercenter/user/checkPwdForModifyPhoneNo.v.2.0").post().params(params).isHaveHeader(true);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            // Dismissing before parsing means a parse failure still leaves the dialog closed. The
            // error consumer then dismisses it a second time.
            mView.dismissLoadingDialog();
            JSONObject object = new JSONObject(response);
            switch (object.optString("code")) {
                case "0000":
                    mView.handleVerifyPwd(true, "密码验证通过");
                    break;
                // This code and the default branch both forward the server message, which is empty
                // when the reply has no "message" field.
                case "2403":
                    mView.handleVerifyPwd(false, object.optString("message"));
                    break;
                default:
                    mView.handleVerifyPwd(false, object.optString("message"));
                    break;
            }
        }, e -> {
            mView.dismissLoadingDialog();
            //请求失败统一提示密码输入错误
            mView.handleVerifyPwd(false, "密码输入错误");
        });
    }

    @Override
    public void sendVerifyCode(String newPhoneNum) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // The phone number is sent unvalidated; any checking must happen in the view or on the
        // server.
        params.put("mobilePhone", newPhoneNum);
        builder.url("https://app-server.example:7443/usercenter/user/sendVerifyCodeForModifyPhoneNo.v.2.0").post().params(params).isHaveHeader(true);
        // This method shows no loading dialog, so the view gets only the sendVerifyCode callback.
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                switch (object.optString("code")) {
                    case "0000":
                        //验证码发送成功
                        mView.sendVerifyCode(true, "验证码发送成功");
                        break;
                    // Each listed code forwards the server's message. A code not in this list gets
                    // the fixed failure text instead.
                    case "0003":
                    case "2001":
                    case "2002":
                    case "2204":
                    case "2201":
                    case "2209":
                    case "2210":
                    case "2216":
                    case "2401":
                    case "2404":
                    case "2608":
                    case "2609":
                        //验证码发送失败
                        mView.sendVerifyCode(false, object.optString("message"));
                        break;
                    default:
                        mView.sendVerifyCode(false, "验证码发送失败");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.sendVerifyCode(false, "验证码发送失败");
            }
        });
    }

    @Override
    public void checkVerifyCode(String phone, String verifyCode) {

    }

    @Override
    public void sendNewPhoneVerifyCode(String newPhone, String virifyCode) {
        // The dialog is shown here and dismissed at the top of both handlers.
        mView.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("mobilePhone", newPhone);
        // The code is sent under the key "verifiCode" together with the new number in one request,
        // and success means the number was changed.
        params.put("verifiCode", virifyCode);
        builder.url("https://app-server.example:7443/usercenter/user/updatePhoneNo.v.2.0").post().params(params).isHaveHeader(true);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                mView.dismissLoadingDialog();
                JSONObject object = new JSONObject(response);
                switch (object.optString("code")) {
                    case "0000":
                        // The cached user record is updated before the view is notified, so any
                        // screen that reads it in the callback already sees the new number. This
                        // relies on the stored bean being a LoginUserInfoBean; the cast throws
                        // otherwise, and that exception reaches the error consumer.
                        LoginUserInfoBean infoBean = (LoginUserInfoBean) SpHelper.getInstance().getUserInfoBean();
                        infoBean.setPhoneNum(newPhone);
                        SpHelper.getInstance().refreshUserInfo(infoBean);
                        mView.handNewPhoneVerifyCallback(true, "手机号更换成功");
                        break;

                    // These codes forward the server message, and unlisted codes fall to the fixed
                    // failure text.
                    case "0003":
                    case "2202":
                    case "2208":
                    case "2209":
                    case "2210":
                    case "2205":
                    case "2206":
                        mView.handNewPhoneVerifyCallback(false, object.optString("message"));
                        break;
                    default:
                        mView.handNewPhoneVerifyCallback(false, "手机号更换失败");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.dismissLoadingDialog();
                mView.handNewPhoneVerifyCallback(false, "手机号更换失败");
            }
        });
    }

    @Override
    public void getSecurity() {
        mView.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // An empty parameter map is posted; the server reads the user from the header.
        builder.url("https://app-server.example:7443/usercenter/user/getSecurity.v.2.0").post().params(params).isHaveHeader(true);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                mView.dismissLoadingDialog();
                JSONObject object = new JSONObject(response);
                switch (object.optString("code")) {
                    case "0000":
                        // optJSONObject returns null if "data" is absent or not an object.
                        JSONObject jsonObject = object.optJSONObject("data");
                        String loginByMsg = jsonObject.optString("loginByMsg");
                        // The server key is "findPwByMsg" while the local names use "findPwd"; the
                        // two must stay matched when editing.
                        String findPwdByMsg = jsonObject.optString("findPwByMsg");
                        // The argument order is find-password flag then login flag, the reverse of
                        // the order they are read above.
                        mView.getSecurity(true, "设置成功", findPwdByMsg, loginByMsg);
                        break;
                    default:
                        // On failure both flags are empty strings, not null.
                        mView.getSecurity(false, "设置失败", "", "");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.dismissLoadingDialog();
                mView.getSecurity(false, "设置失败", "", "");
            }
        });
    }

    @Override
    public void setSecurity(String findPwdMsg,String loginMsg) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // The keys must match the ones getSecurity reads, so a value read there can be sent back
        // unchanged.
        params.put("loginByMsg", loginMsg);
        params.put("findPwByMsg", findPwdMsg);
        builder.url("https://app-server.example:7443/usercenter/user/setSecurity.v.2.0").post().params(params).isHaveHeader(true);
        // This request shows no dialog, and any non-success code or error gives the same fixed
        // failure text.
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                switch (object.optString("code")) {
                    case "0000":
                        mView.setSecurity(true, "设置成功");
                        break;
                    default:
                        mView.setSecurity(false, "设置失败");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.setSecurity(false, "设置失败");
            }
        });
    }

    @Override
    public void checkBindMail(final int type) {
        //验证邮箱逻辑
        mView.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        builder.url("https://app-server.example:7443/usercenter/user/getEmailBindInfo.v.2.0").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            mView.dismissLoadingDialog();
            JSONObject object = new JSONObject(response);
            if (TextUtils.equals("0000", object.optString("code"))) {
                JSONObject data = object.optJSONObject("data");
                // optString turns a numeric 1 into "1" as well, so the server may send hasEmail as
                // a number or a string.
                if (data.optString("hasEmail").equals("1")) {
                    String emailName = data.optString("email");
                    // The arguments are (type, requestSucceeded, hasEmail, email). For example,
                    // hasEmail "1" with email "x" gives (type, true, true, "x").
                    mView.onCheckBindMail(type, true, true, emailName);
                } else {
                    // A successful request with no bound email passes null as the address.
                    mView.onCheckBindMail(type, true, false, null);
                }
            } else {
                // A failed request passes an empty string, while a transport error passes the
                // exception message, which may itself be null.
                mView.onCheckBindMail(type, false, false, "");
            }
        }, e -> {
            mView.dismissLoadingDialog();
            mView.onCheckBindMail(type, false, false, e.getMessage());
        });
    }

    @Override
    public void isSetedSecret() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        // The reply's "data" is expected to be a boolean saying whether a password is set.
        builder.url("https://app-server.example:7443/usercenter/user/isPwdSet").post().params(params).isHaveHeader(true);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                switch (object.optString("code")) {
                    case "0000":
                        // optBoolean accepts true or the string "true". A missing or unparseable
                        // value gives false, so a malformed success reply looks like "not set".
                        boolean isSet = object.optBoolean("data");
                        mView.settedSecret(isSet, "");
                        break;
                    default:
                        // Non-success codes and errors are both reported as not set, with the same
                        // fixed text.
                        mView.settedSecret(false, "未设置");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.settedSecret(false, "未设置");
            }
        });
    }

    @Override
    public void hasEmailOrAuth(int type) {
        // Makes no request; it only forwards the type to the view, and only when a view is
        // present.
        if (null != mView) {
            mView.hasEmailOrAuth(type);
        }
    }

    @Override
    public void resetWalletPassword(String walletPassword, String vertificationCode) {
        // The dialog is dismissed at the top of both handlers below.
        mView.showLoadingDialog();
        ArrayMap<String, String> parmas = new ArrayMap<>();
        // The password is Base64-encoded first, and that text is then passed through
        // AESUtils.walletEncrypt, the same order setWalletPsdV1 uses.
        parmas.put("newPassword", AESUtils.walletEncrypt(EncryptUtil.base64Encode(walletPassword.getBytes())));
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // Asks for one retry on failure, like the other wallet calls.
        builder.url("https://app-server.example:7443/finance/wallet/resetWalletPassword").post().params(parmas).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                mView.dismissLoadingDialog();
                JSONObject object = new JSONObject(response);
                switch (object.optString("code")) {
                    case "0000":
                        // The outcome is binary: "0000" succeeds and every other code or error
                        // gives the same fixed failure text.
                        mView.onResetWalletPassword(true, "重置钱包密码成功");
                        break;
                    default:
                        mView.onResetWalletPassword(false, "重置钱包密码失败");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.dismissLoadingDialog();
                mView.onResetWalletPassword(false, "重置钱包密码失败");
            }
        });

    }

    @Override
    public void bindWechat(String openId, String nickname, String vxHeadImgUrl,String unionId) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // All four values are forwarded as given. ArrayMap accepts null values, so a missing field
        // is passed on to the builder unchecked.
        params.put("openId", openId);
        params.put("nickName", nickname);
        params.put("vxHeadImgUrl", vxHeadImgUrl);
        params.put("unionId", unionId);
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // Unlike most methods here, the builder is executed inline and no retry is requested.
        builder.url("https://app-server.example:7443/usercenter/wechat/bindForLoginStatus").post().params(params).isHaveHeader(true).execute().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            JSONObject object = new JSONObject(response);
            if (TextUtils.equals("0000", object.optString("code"))) {
                mView.onBindWechat(true, "");
            } else if (TextUtils.equals("0003", object.optString("code"))||TextUtils.equals("0009", object.optString("code"))) {
                String message = object.optString("message");
                mView.onBindWechat(false, TextUtils.isEmpty(message)?"人气太旺了":message);
            } else {
                // Every other code, and any error below, gets the same fixed fallback text.
                mView.onBindWechat(false, "人气太旺了");
            }
        }, e -> mView.onBindWechat(false, "人气太旺了"));
    }

    @Override
    public void updateWechat() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // The body is an empty JSON object, and the reply's "data" field holds the binding state.
        builder.url("https://app-server.example:7443/usercenter/wechat/isBinded").post().params(new JSONObject()).isHaveHeader(true).execute().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            JSONObject object = new JSONObject(response);
            if (TextUtils.equals("0000", object.optString("code"))) {
                // optBoolean gives false when "data" is missing or not a boolean, so such a reply
                // is reported as not bound.
                boolean isBind = object.optBoolean("data");
                mView.onUpdateWechat(isBind);
            } else if (TextUtils.equals("0003", object.optString("code"))) {
                mView.onUpdateWechat(false);
            } else {
                mView.onUpdateWechat(false);
            }
        }, e -> mView.onUpdateWechat(false));
    }

    @Override
    public void unbindWechat() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://app-server.example:7443/usercenter/wechat/unBindForLoginStatus").post().params(new JSONObject()).isHaveHeader(true).execute().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            JSONObject object = new JSONObject(response);
            // Only "0000" counts as unbound successfully; any other code or an error reports
            // false.
            if (TextUtils.equals("0000", object.optString("code"))) {
                mView.onUnBindWechat(true);
            } else {
                mView.onUnBindWechat(false);
            }
        }, e -> mView.onUnBindWechat(false));
    }

    @Override
    public void getEmail() {
        // Uses the same endpoint as checkBindMail, but carries no type and reports only the
        // address.
        mView.showLoadingDialog();
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        builder.url("https://app-server.example:7443/usercenter/user/getEmailBindInfo.v.2.0").post().params(params).isHaveHeader(true).retryWhenFailed(true).maxRetryTimes(1);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            mView.dismissLoadingDialog();
            JSONObject object = new JSONObject(response);
            if (TextUtils.equals("0000", object.optString("code"))) {
                JSONObject data = object.optJSONObject("data");
                // hasEmail must read as "1" for the address to be passed on.
                if (data.optString("hasEmail").equals("1")) {
                    String emailName = data.optString("email");
                    mView.onGetEmail(true, emailName);
                } else {
                    // null means the request succeeded but no email is bound. An empty string
                    // below means the request failed, and an error passes the exception message.
                    mView.onGetEmail(true, null);
                }
            } else {
                mView.onGetEmail(false, "");
            }
        }, e -> {
            mView.dismissLoadingDialog();
            mView.onGetEmail(false, e.getMessage());
        });
    }

    @Override
    public void setWalletPsdV1(String walletPsd, int type) {
        ArrayMap<String, String> parmas = new ArrayMap<>();
        //密码先Base64编码再AES加密
        parmas.put("newPassword", AESUtils.walletEncrypt(EncryptUtil.base64Encode(walletPsd.getBytes())));
        // The type is sent as its decimal string, for example 2 becomes "2".
        parmas.put("type", String.valueOf(type));
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // Executed inline with no retry and no loading dialog.
        builder.url("https://app-server.example:7443/finance/wallet/setWalletPasswordV1").post().params(parmas).isHaveHeader(true).execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                switch (object.optString("code")) {
                    case "0000":
                        // A success passes null as the message, so the view should not show text
                        // in that case.
                        mView.onSetWalletPsdV1Result(true, null);
                        break;
                    // Only this code forwards the server message; other codes and errors share one
                    // fixed text.
                    case "0003":
                        mView.onSetWalletPsdV1Result(false, object.optString("message"));
                        break;
                    default:
                        mView.onSetWalletPsdV1Result(false, "人气太旺了，请重试");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.onSetWalletPsdV1Result(false, "人气太旺了，请重试");
            }
        });
    }

    @Override
    public void isSettedSeceret() {
        // Posts to the same endpoint as isSetedSecret but reports through settedSecret2. Failure
        // paths pass their own fixed texts rather than the ones used there.
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        builder.url("https://app-server.example:7443/usercenter/user/isPwdSet").post().params(params).isHaveHeader(true);
        builder.execute().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                JSONObject object = new JSONObject(response);
                switch (object.optString("code")) {
                    case "0000":
                        // As in isSetedSecret, a missing or non-boolean "data" is read as false.
                        boolean isSet = object.optBoolean("data");
                        mView.settedSecret2(isSet, "");
                        break;
                    default:
                        mView.settedSecret2(false, "");
                        break;
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.settedSecret2(false, "aa");
            }
        });
    }

    @Override
    public void onBindedWechat() {

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
