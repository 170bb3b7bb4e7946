/*
 * Runs the server calls behind a profile-edit screen and reports each outcome back to the screen.
 * Each public method builds a request with the ICityHttpOperation builders and sends it with
 * headers. Every reply is parsed on the Android main thread, where a top-level "code" of "0000"
 * counts as success. The result goes to a callback on the held UserInfoEditActivity, and network
 * or parse errors fall into that callback's failure form. The avatar path runs onActivityResult,
 * then gotoClip, then onActivityResult again with the crop result, then updateUserPhoto. Nickname,
 * sex and birthday share update, and authAliPay consumes the AlipayInfo type that getAlipayKeyInfo
 * delivers.
 */
package com.caldanor.comp_user_center.userinfo.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alipay.sdk.app.AuthTask;
import com.caldanor.comp_user_center.userinfo.IsOpenLicenseListener;
import com.caldanor.comp_user_center.userinfo.activity.UserInfoEditActivity;
import com.caldanor.comp_user_center.userinfo.contract.UserInfoEditContract;
import com.caldanor.comp_user_center.userinfo.model.AppPersonalBean;
import com.caldanor.comp_user_center.userinfo.model.UserPersonalBean;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.base.util.glide.PictureUtils;
import com.caldanor.icity.base.util.image.BitmapUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.alipay.OrderInfoUtil2_0;
import com.caldanor.icity.ib.clip.ClipActivity;
import com.caldanor.icity.ib.wallet.model.AlipayInfo;
import com.caldanor.icity.ib.wallet.model.AuthResult;
import com.caldanor.icity.ib.wallet.model.WalletInfoBean;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoEditPresenter implements UserInfoEditContract.Presenter{
    /**
     * Set only through setIsOpenLicenseListener. Every reply and error path of getIsOpenLicense
     * calls it without a null check, so it must be set before that request finishes.
     */
    private IsOpenLicenseListener mIsOpenLicenseListener;

    /**
     * These three constants are passed as the type argument of update. The request body is built
     * from the separate key argument instead.
     */
    private final String NAME = "name";
    private final String SEX = "sex";
    private final String BRITHDAY = "brithday";
    private static final String TAG = "UserInfoEditPresenter";
    /**
     * Held as the concrete activity rather than the contract view, so the presenter can use
     * activity members: isChange, startActivityForResult, and passing it as a Context to utilities
     * and toasts.
     */
    private UserInfoEditActivity mView;


    public UserInfoEditPresenter(UserInfoEditContract.View view) {
        // The cast throws ClassCastException at construction if the view is any other
        // implementation of the contract.
        mView = (UserInfoEditActivity)view;
    }

    @Override
    public void getPersonalDataOfApp() {
        // The dialog is hidden on both the reply path and the error path, so every outcome closes
        // it.
        mView.showProgressDialog();
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://api.service.example:7443/operation/app/getPersonalData.V.2.0")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    mView.hideProgressDialog();
                    // The reply is a raw JSON string. With RxJava 2 lambda subscribers, a
                    // JSONException thrown here is routed to the error consumer below, which
                    // reports failure.
                    JSONObject object = new JSONObject(response);
                    if (TextUtils.equals("0000", object.optString("code"))) {
                        // The "data" field is reparsed from its string form into AppPersonalBean,
                        // and success is reported with that bean.
                        AppPersonalBean object1 = FastJsonUtils.getObject(object.optString("data"), AppPersonalBean.class);
                        mView.showPersonalDataOfApp(true, object1);
                    } else {
                        mView.showPersonalDataOfApp(false, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.hideProgressDialog();
                        mView.showPersonalDataOfApp(false, null);
                    }
                });
    }

    @Override
    public void isSettedSeceret() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        // The map stays empty, so the request carries no parameters.
        ArrayMap<String, String> map = new ArrayMap<>();
        builder.url("https://api.service.example:7443/usercenter/user/isPwdSet")
                .post()
                .params(map)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        JSONObject jsonObject = new JSONObject(response);
                        String optString = jsonObject.optString("code");
                        // optString returns an empty string when "code" is absent, so a reply
                        // without a code takes the default branch instead of failing the switch.
                        switch (optString) {
                            case "0000":
                                // optBoolean gives false when "data" is missing or is not a
                                // boolean, so only an explicit true reports a password as set.
                                boolean b = jsonObject.optBoolean("data");
                                mView.settedSecret(b,"");
                                break;
                            default:
                                mView.settedSecret(false,"");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path passes a non-empty second argument, while both reply
                        // branches pass an empty string, so the view can tell a failed request
                        // from a negative answer.
                        mView.settedSecret(false,"aa");

                    }
                });

    }

    @Override
    public void unbindAliPay(String password) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        // The password goes out Base64-encoded under "inputPassword". A null password throws here,
        // before any request is built.
        String base64 = EncryptUtil.base64Encode(password.getBytes());
        map.put("inputPassword", base64);
        // The builder is configured with retry enabled and a retry limit of one. Execution is
        // started separately on the configured builder below.
        builder.url("https://api.service.example:7443/finance/wallet/unbound")
                .post()
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    String optString = jsonObject.optString("code");
                    // Code "0601" forwards the server's own message. Every other non-success code,
                    // and any error, shows the same fixed failure text.
                    switch (optString) {
                        case "0000":
                            mView.onUnbindAlipay(true, "解绑支付宝成功");
                            break;
                        case "0601":
                            mView.onUnbindAlipay(false, jsonObject.optString("message"));
                            break;
                        default:
                            mView.onUnbindAlipay(false, "解绑支付宝失败");
                            break;
                    }
                },
                error -> {
                    error.printStackTrace();
                    mView.onUnbindAlipay(false, "解绑支付宝失败");
                });
    }
    /**
     * 接收从拍照和相册返回数据的处理
     */
    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The camera branch never reads the intent. It rebuilds the photo path from the temp
        // directory plus IMAGE_FILE_NAME, so null data does not matter here.
        if (requestCode == UserInfoEditActivity.CAMERA_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                String draftPath = FileUtils.getTempPath() + UserInfoEditActivity.IMAGE_FILE_NAME;
                gotoClip(draftPath);

            }
        } else if (requestCode == UserInfoEditActivity.GALLERY_REQUEST_CODE) {

            // Only null data stops the gallery branch. The result code is not checked, so any
            // result that carries data goes on to cropping.
            if (data == null) {
                return;
            }
            Uri mImageCaptureUri = data.getData();
            // BitmapUtil resolves the returned Uri to a file path, using the activity as the
            // Context.
            String draftPath = BitmapUtil.getPath(mView,mImageCaptureUri);
            gotoClip(draftPath);

        } else if (requestCode == UserInfoEditActivity.CROP_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                // The crop screen's result carries the cropped file in the "path" extra.
                // compressImage gets that same path as both source and target, and the returned
                // file's path is what gets uploaded.
                String path = data.getStringExtra("path");
                File file = PictureUtils.compressImage(path, path, 50);

                updateUserPhoto(file.getPath());

            }
        }
    }

    /**
     * 裁剪图片
     */
    @Override
    public void gotoClip(String path) {
        // The rotation read from the image is sent to ClipActivity with the path. Starting it with
        // CROP_REQUEST_CODE makes its result come back into the crop branch of onActivityResult.
        int degree = BitmapUtil.readPictureDegree(path);
        Intent intent = new Intent(mView, ClipActivity.class);
        intent.putExtra("path",  path);
        intent.putExtra("degree", degree);
        mView.startActivityForResult(intent, UserInfoEditActivity.CROP_REQUEST_CODE);
    }

    /**
     * 保存用户头像
     */
    @Override
    public void updateUserPhoto(String path) {

        mView.showProgressDialog();

        // Sends a file upload, with the image under form field "imageFile" and the fixed file name
        // "icity2.png".
        new ICityHttpOperation.ICityLoadFileRequestBuilder()
                .url("https://api.service.example:7443/usercenter/userV21/changeUserHeadPortrait")
                .isHaveHeader(true)
                .from(path, "imageFile", "icity2.png")
                .upload()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(jsonObject -> {
                    LogProxy.w("tag", "jsonObject=" + jsonObject.toString());
                    // Only emissions whose LOAD_STATE is 1 are handled. Any other emission is
                    // ignored, and the dialog stays open until a state-1 emission or an error
                    // arrives.
                    if (jsonObject.optInt("LOAD_STATE") == 1) {
                        mView.hideProgressDialog();
                        // isChange is set as soon as the upload emission arrives, before the
                        // server's code is checked, so it is true even for the rejection codes
                        // below.
                        mView.isChange = true;

                        // "VALUE" holds the server reply as text. CRLF pairs are stripped before
                        // it is parsed as JSON.
                        String res = jsonObject.optString("VALUE");
                        res = res.replace("\r\n", "");

                        LogProxy.w("tag", "res:" + res);
                        JSONObject obj = new JSONObject(res);

                        switch (obj.optString("code")) {
                            case "0000":
                                JSONObject data = obj.optJSONObject("data");
                                // getJSONObject throws if "markInfo" is missing, and that happens
                                // before onUpdateUserPhoto runs. The new image URL is then never
                                // delivered, and the error consumer shows the upload-failed toast
                                // instead.
                                JSONObject markInfo = data.getJSONObject("markInfo");
                                mView.onUpdateUserPhoto(data.optString("imageUrl"));
                                // mark and isPop are read as ints and turned back into strings by
                                // concatenation. For example, a mark of 5 becomes "5".
                                UIToolKit.getInstance().isShowIntegralToast(markInfo.getInt("mark") + "", markInfo.getInt("isPop") + "", mView);
                                break;
                            // These three codes show the server message. Any other code does
                            // nothing beyond the dialog already being hidden.
                            case "0003":
                            case "2001":
                            case "2006":
                                UIToolKit.getInstance().showToastShort(mView, obj.optString("message"));
                                break;
                        }
                    }
                }, throwable -> {
                    mView.hideProgressDialog();
                    UIToolKit.getInstance().showToastShort(mView, "用户头像上传失败");
                });
    }

    @Override
    public void updateNickName(String nickName) {
        // The nickname is sent under the key "nickerName".
        update(NAME, "nickerName", nickName);
    }

    @Override
    public void updateSex(String sex) {
        update(SEX,"gender", sex);
    }

    @Override
    public void bindWechat(String openId, String nickName, String vxHeadImgUrl, String unionId) {
        // The four WeChat fields are sent exactly as given. Null arguments are stored in the map
        // as null values.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("openId", openId);
        map.put("nickName", nickName);
        map.put("vxHeadImgUrl", vxHeadImgUrl);
        map.put("unionId", unionId);

        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://api.service.example:7443/usercenter/wechat/bindForLoginStatus")
                .post()
                .params(map)
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject object = new JSONObject(s);
                    if (TextUtils.equals("0000", object.optString("code"))) {
                        mView.onBindWechat(true, "");
                    } else if (TextUtils.equals("0003", object.optString("code")) || TextUtils.equals("0009", object.optString("code"))) {
                        String message = object.optString("message");
                        message = TextUtils.isEmpty(message) ? "人气太旺了" : message;
                        mView.onBindWechat(false, message);
                    } else {
                        mView.onBindWechat(false, "人气太旺了");
                    }
                }, throwable -> mView.onBindWechat(false, "人气太旺了"));

    }

    @Override
    public void onBindedWechat(boolean needRefresh) {
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://api.service.example:7443/usercenter/user/getPersonalData.V.2.0")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONObject object = new JSONObject(s);
                        String optString = object.optString("code");
                        switch (optString) {
                            case "0000":
                                UserPersonalBean object1 = FastJsonUtils.getObject(object.optString("data"), UserPersonalBean.class);
                                mView.showPersonalDataOfUser(true, object1, needRefresh);
                                break;
                            default:
                                mView.showPersonalDataOfUser(false, null, needRefresh);
                                break;
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showPersonalDataOfUser(false, null, needRefresh);
                    }
                });
    }

    @Override
    public void updateWechat() {
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://api.service.example:7443/usercenter/wechat/isBinded")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject object = new JSONObject(s);
                    // Only code "0000" reads "data". Every other code, including the separately
                    // tested "0003", and any error report false.
                    if (TextUtils.equals("0000", object.optString("code"))) {
                        boolean data = object.optBoolean("data");
                        mView.onUpdateWechat(data);
                    } else if (TextUtils.equals("0003", object.optString("code"))) {
                        mView.onUpdateWechat(false);
                    } else {
                        mView.onUpdateWechat(false);
                    }
                }, throwable -> mView.onUpdateWechat(false));
    }

    @Override
    public void getAliPayStatus() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://api.service.example:7443/finance/wallet/getMyWallet")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    String optString = jsonObject.optString("code");
                    switch (optString) {
                        case "0000":
                            WalletInfoBean object = FastJsonUtils.getObject(jsonObject.optString("data"), WalletInfoBean.class);
                            // The first callback argument reflects alipayBinding == 1 and the
                            // second reflects hasWalletPassword == 1. The third is true only when
                            // the reply code was "0000".
                            if (object.alipayBinding == 1) {
                                // 绑定了支付宝
                                mView.onGetAliPayStatus(true, object.hasWalletPassword == 1, true);
                            } else {
                                // 未绑定支付宝
                                mView.onGetAliPayStatus(false, object.hasWalletPassword == 1, true);
                            }
                            break;
                        default:
                            mView.onGetAliPayStatus(false, false, false);
                            break;
                    }
                },
                error -> {
                    error.printStackTrace();
                    mView.onGetAliPayStatus(false, false, false);
                });
    }

    @Override
    public void saveAlipayInfo(String authCode) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("authCode", authCode);
        builder.url("https://api.service.example:7443/finance/alipayAuth/authUser")
                .post()
                .params(map)
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    // object stays null on every branch except "0000", so failures always hand the
                    // view a null WalletInfoBean.
                    WalletInfoBean object = null;
                    String optString = jsonObject.optString("code");
                    switch (optString) {
                        case "0000":
                            object = FastJsonUtils.getObject(jsonObject.optString("data"), WalletInfoBean.class);
                            mView.onSaveAlipayInfo(true, object, "绑定支付宝成功");
                            break;
                        // Codes "0609", "0610" and "0611" each forward the server message. Other
                        // codes use the fixed save-failure text, and errors use a different fixed
                        // text.
                        case "0609":
                            mView.onSaveAlipayInfo(false, object, jsonObject.optString("message"));
                            break;
                        case "0610":
                            mView.onSaveAlipayInfo(false, object, jsonObject.optString("message"));
                            break;
                        case "0611":
                            mView.onSaveAlipayInfo(false, object, jsonObject.optString("message"));
                            break;
                        default:
                            mView.onSaveAlipayInfo(false, object, "保存支付宝用户信息失败");
                            break;
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    mView.onSaveAlipayInfo(false, null, "绑定支付宝失败");
                });
    }

    @Override
    public void getAlipayKeyInfo() {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        builder.url("https://api.service.example:7443/finance/alipayAuth/getAlipayAuthInfo")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .retryWhenFailed(true)
                .maxRetryTimes(1);
        builder.execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    // Stays null unless the code is "0000", so the failure callback always
                    // receives null.
                    AlipayInfo object = null;
                    String optString = jsonObject.optString("code");
                    switch (optString) {
                        case "0000":
                            object = FastJsonUtils.getObject(jsonObject.optString("data"), AlipayInfo.class);
                            mView.onGetAliPayInfo(true, object, "获取支付宝信息成功");
                            break;
                        default:
                            mView.onGetAliPayInfo(false, object, "获取支付宝信息失败");
                            break;
                    }
                },
                error -> {
                    error.printStackTrace();
                    mView.onGetAliPayInfo(false, null, "获取支付宝信息失败");
                });
    }

    @Override
    public void updateBrithday(String brithday) {
        update(BRITHDAY,"birthday", brithday);
    }

    @Override
    public void authAliPay(AlipayInfo alipayInfo) {
        LogProxy.i(TAG, "authAliPay: " + alipayInfo);
        //最终调用的授权地址
        Map<String, String> authInfoMap =
                OrderInfoUtil2_0.buildAuthInfoMap(alipayInfo.pid, alipayInfo.appID, "20141225xxxx", true);
        // buildOrderParam turns the auth map into the parameter string. getSign signs that same
        // map with the RSA2 key, and the two are joined with "&" into the string handed to authV2.
        String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);

        String sign = OrderInfoUtil2_0.getSign(authInfoMap, alipayInfo.rsa2PrivateKey, true);
        final String authInfo = info + "&" + sign;

        LogProxy.i(TAG, "authAliPay: " + authInfo);

        // AuthTask.authV2 blocks while the Alipay flow runs, so it runs on the io scheduler and
        // its result is observed on the main thread. The view's Context is cast to Activity
        // because AuthTask is constructed with one.
        Observable.create((ObservableOnSubscribe<AuthResult>) emitter -> {
            AuthTask authTask = new AuthTask((Activity) mView.getContext());
            Map<String, String> result = authTask.authV2(authInfo, true);
            AuthResult authResult = new AuthResult(result, true);
            emitter.onNext(authResult);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authResult -> {
                    // Success needs both the result status and the result code to match. On
                    // failure the view still receives the AuthResult to inspect, and only an
                    // exception yields null.
                    if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        mView.onAuthResult(true, authResult);
                    } else {
                        mView.onAuthResult(false, authResult);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    mView.onAuthResult(false, null);
                });
    }

    @Override
    public void unbindWechat() {
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://api.service.example:7443/usercenter/wechat/unBindForLoginStatus")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject object = new JSONObject(s);
                    // Only code "0000" counts as unbound. Any other code, or an error, reports
                    // false.
                    if (TextUtils.equals("0000", object.optString("code"))) {
                        mView.onUnBindWechat(true);
                    } else {
                        mView.onUnBindWechat(false);
                    }
                }, throwable -> mView.onUnBindWechat(false));
    }


    /**
     * Has an empty body, so calling it sends no request and triggers no callback.
     */
    @Override
    public void getUserInfo() {
    }

    /**
     * This no-argument overload is empty. The overload taking needRefresh is the one that fetches
     * user data.
     */
    @Override
    public void onBindedWechat() {
    }

    /**
     * Both lifecycle hooks are empty, and no request in this class keeps a Disposable.
     */
    @Override
    public void subscribe() {
    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void getIsOpenLicense() {
        new ICityHttpOperation.ICityRequestBuilder()//检查用户是否点击查看过电子许可证
                .url("https://api.service.example:7443/usercenter/burialPoint/getMyQRCodeIfPwd")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    JSONObject object = new JSONObject(s);
                    if (TextUtils.equals("0000", object.optString("code"))) {
                        // If "data" is absent, optJSONObject returns null and the next line
                        // throws. The error consumer then reports three empty strings.
                        JSONObject data = object.optJSONObject("data");
                        String isNeed = data.optString("isNeed");
                        String isNeedPassword = data.optString("isNeedPassword");
                        String url = data.optString("url");
                        // The listener receives isNeed, url, isNeedPassword in that order, which
                        // differs from the order in which the fields are read.
                        mIsOpenLicenseListener.isOpenLicense(isNeed,url,isNeedPassword);

                    } else {
                        mIsOpenLicenseListener.isOpenLicense("","","");
                    }
                }, throwable -> mIsOpenLicenseListener.isOpenLicense("","",""));
    }

    public void setIsOpenLicenseListener(IsOpenLicenseListener isOpenLicenseListener){
        mIsOpenLicenseListener = isOpenLicenseListener;
    }

    /**
     * Sends one field named by key with value s to the same endpoint whichever type is given, and
     * type is not sent. For example, updateBrithday(x) posts {"birthday": x}.
     */
    public void update(String type, String key, String s){
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put(key, s);
        new ICityHttpOperation.ICityRequestBuilder()
                .url("https://api.service.example:7443/usercenter/userV21/changeNickName")
                .isHaveHeader(true)
                .post()
                .params(map)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s1 -> {
                            JSONObject object = new JSONObject(s1);
                            switch (object.optString("code")) {
                                case "0000":
                                    mView.isChange = true;
                                    // Unlike updateUserPhoto, markInfo is looked up at the top
                                    // level of the reply. If it lacks "mark" or "isPop", getString
                                    // throws, and the error consumer reports failure even though
                                    // isChange was already set.
                                    if (object.has("markInfo")) {
                                        JSONObject markInfo = object.optJSONObject("markInfo");
                                        UIToolKit.getInstance().isShowIntegralToast(markInfo.getString("mark"), markInfo.getString("isPop"), mView);
                                    }
                                    mView.onUpdateFinished(true);
                                    break;
                                // Codes "2003" and "2004" show the server message. Any other code,
                                // and any error, shows the fixed nickname-failure text, whichever
                                // field was being changed.
                                case "2003":
                                case "2004":
                                    UIToolKit.getInstance().showToastShort(mView, object.optString("message"));
                                    mView.onUpdateFinished(false);
                                    break;
                                default:
                                    UIToolKit.getInstance().showToastShort(mView, "昵称修改失败");
                                    mView.onUpdateFinished(false);
                                    break;
                            }
                        },
                        throwable -> {
                            UIToolKit.getInstance().showToastShort(mView, "昵称修改失败");
                            mView.onUpdateFinished(false);
                        });
    }
}
