/*
 * Drives face-based account verification against the server. getBizToken obtains a biz token from
 * a name and ID card, and verify, confirmFace or verifyForCash then submit that token with
 * meglive_data. getCustPhoneByIdCard is an independent lookup by ID card. Each call posts with
 * header params, observes on the Android main thread and stores its Disposable in one
 * CompositeDisposable. Code "0000" means success, and other codes take their text from
 * FaceVerifyResponseHandler. unSubscribe nulls the view and disposes the container, so a request
 * started afterwards is disposed as soon as it is added.
 */
package com.talvotro.comp_auth.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.talvotro.comp_auth.FaceVerifyResponseHandler;
import com.talvotro.comp_auth.contract.FaceAccountVerifyContract;
import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;
import com.talvotro.comp_auth.util.MemCache;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class FaceAccountVerifyPresenter implements FaceAccountVerifyContract.Presenter {

    /**
     * This log tag is used by getBizToken, verify and confirmFace. verifyForCash and
     * getCustPhoneByIdCard do not log.
     */
    private static String TAG = "FaceAccountVerifyActivity";

    /**
     * The view is set once in the constructor and cleared by unSubscribe, which also disposes the
     * requests whose callbacks use it.
     */
    private FaceAccountVerifyContract.View view;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public FaceAccountVerifyPresenter(FaceAccountVerifyContract.View view) {
        this.view = view;
    }

    @Override
    public void getBizToken(boolean encryptIdCard, String realName, String idcard) {
        String url = "https://app.example:7443/usercenter/user/getTokenForFaceCheck";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("realName", realName);
        // With encryptIdCard false the ID card is sent exactly as given. Every other method here
        // always runs it through AESUtils.idCardEncrypt.
        if (encryptIdCard) {
            map.put("idCard", AESUtils.idCardEncrypt(idcard));
        } else {
            map.put("idCard", idcard);
        }
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url(url).params(map).isHaveHeader(true).post()
                .execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject resultJson = new JSONObject(response);
                    JSONObject dataJson = resultJson.optJSONObject("data");
                    // getString throws when code is missing. A missing data object makes the
                    // "0000" branch throw as well. Both go to the error handler below, not to the
                    // error-tip path.
                    String code = resultJson.getString("code");
                    if ("0000".equals(code)) {
                        String bizToken = dataJson.getString("biz_token");
                        // An empty biz_token on "0000" falls through and reports failure with the
                        // handler's tip.
                        if (!TextUtils.isEmpty(bizToken)) {
                            view.onGetBizToken(true, bizToken);
                            return;
                        }
                    }
                    String error = FaceVerifyResponseHandler.getErrorTip(resultJson, code);
                    view.onGetBizToken(false, error);
                }, throwable -> {
                    // Transport or parse failure reports an empty message and logs the throwable
                    // as a warning.
                    view.onGetBizToken(false, "");
                    LogProxy.w(TAG, "presenter getBizToken error : ", throwable);
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void verify(final String phone, final String bizToken, final String megliveData, String realName, String idCard) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        String verifyUrl = "https://app.example:7443/usercenter/userV21/faceCheck.v.2.0";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("realName", realName);
        map.put("idCard", AESUtils.idCardEncrypt(idCard));
        // A null or empty phone leaves mobilePhone out of the request.
        if (!TextUtils.isEmpty(phone)) {
            map.put("mobilePhone", phone);
        }
        map.put("biz_token", bizToken);
        map.put("meglive_data", megliveData);
        Disposable disposable = builder.url(verifyUrl).post().params(map).isHaveHeader(true).
                execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    String msg;
                    JSONObject resultJson = new JSONObject(response);
                    JSONObject dataJson = resultJson.optJSONObject("data");
                    String code = resultJson.optString("code");
                    if ("0000".equals(code)) {
                        // optString turns a missing markInfo or AccountSecurityInfo into an empty
                        // string before it is parsed.
                        String markInfo = dataJson.optString("markInfo");
                        String verifyBeanStr = dataJson.optString("AccountSecurityInfo");
                        MarkBean markBean = FastJsonUtils.getObject(markInfo, MarkBean.class);
                        VerifyBean verifyBean = FastJsonUtils.getObject(verifyBeanStr, VerifyBean.class);
                        msg = "实名认证成功";
                        view.onVerify(true, verifyBean, markBean, msg);
                    } else {
                        msg = FaceVerifyResponseHandler.getErrorTip(resultJson, code);
                        // Beans are null on failure, so the view should read them only when
                        // success is true.
                        view.onVerify(false, null, null, msg);
                    }
                }, throwable -> {
                    LogProxy.e(TAG, "face verify error:", throwable);
                    view.onVerify(false, null, null, "");
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void confirmFace(String phone, String bizToken, String megliveData) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        String verifyUrl = "https://app.example:7443/usercenter/user/faceCheckForPwd";
        ArrayMap<String, String> map = new ArrayMap<>();
        // mobilePhone is sent unconditionally here, and no name or ID card is sent.
        map.put("mobilePhone", phone);
        map.put("biz_token", bizToken);
        map.put("meglive_data", megliveData);
        Disposable disposable = builder.url(verifyUrl).post().params(map).isHaveHeader(true).
                execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    String msg;
                    JSONObject resultJson = new JSONObject(response);
                    String code = resultJson.optString("code");
                    if ("0000".equals(code)) {
                        // The data field, read as a string, is passed in the message slot of the
                        // success callback.
                        String data = resultJson.optString("data");
                        view.confirmFace(true, data);
                    } else {
                        msg = FaceVerifyResponseHandler.getErrorTip(resultJson, code);
                        view.confirmFace(false, msg);
                    }
                }, throwable -> {
                    LogProxy.e(TAG, "face verify error:", throwable);
                    // Transport failures send a fixed failure text rather than an empty one.
                    view.confirmFace(false, "实名认证失败");
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void verifyForCash(String bizToken, String megliveData, String realName, String idCard) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        String verifyUrl = "https://app.example:7443/usercenter/user/faceCheckForApp";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("realName", realName);
        map.put("idCard", AESUtils.idCardEncrypt(idCard));
        map.put("biz_token", bizToken);
        map.put("meglive_data", megliveData);
        Disposable disposable = builder.url(verifyUrl).post().params(map).isHaveHeader(true).
                execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    String msg;
                    JSONObject resultJson = new JSONObject(response);
                    String code = resultJson.optString("code");
                    if ("0000".equals(code)) {
                        JSONObject dataJson = resultJson.optJSONObject("data");
                        // optDouble yields NaN when confidence is missing, so the view can receive
                        // success together with a NaN score.
                        double confidence = dataJson.optDouble("confidence");
                        // A missing image becomes an empty string, and that empty string is still
                        // cached under the key.
                        String base64_face = dataJson.optString("image");
                        // the face image is cached and only its cache key is handed to the view
                        MemCache.getInstance().putWithRefCount("base64_user_face", base64_face, 1);
                        msg = "认证成功";
                        view.onVerifyForCash(true, confidence, "base64_user_face", msg);
                    } else {
                        msg = FaceVerifyResponseHandler.getErrorTip(resultJson, code);
                        // Failure passes score 0 and a null key, so the view should touch the
                        // cache only when success is true.
                        view.onVerifyForCash(false, 0, null, msg);
                    }
                }, throwable -> {
                    // Unlike the other handlers, this one does not log the throwable.
                    view.onVerifyForCash(false, 0, null, "认证失败");
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void getCustPhoneByIdCard(String idCard) {
        String url = "https://app.example:7443/usercenter/userV21/getCustInfoByIdCard";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("idCard", AESUtils.idCardEncrypt(idCard));
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder().isHaveHeader(true)
                .url(url).params(map).post()
                .execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject resultJson = new JSONObject(response);
                    String code = resultJson.optString("code");
                    // Only "0000" reads data. Any other code, or a missing one, reports failure
                    // with all three values null.
                    switch (code) {
                        case "0000":
                            JSONObject dataJson = resultJson.optJSONObject("data");
                            // optString turns missing fields into empty strings, and isExist is
                            // passed on as the raw server string.
                            String mobilePhone = dataJson.optString("mobilePhone");
                            String imgUrl = dataJson.optString("imgUrl");
                            String isExist = dataJson.optString("isExist");
                            view.ongetCustPhoneByIdCard(true,
                                    mobilePhone, imgUrl, isExist);
                            break;
                        default:
                            view.ongetCustPhoneByIdCard(false, null, null, null);
                            break;
                    }
                }, throwable -> {
                    // Transport or parse failure reports the same way as a non-success code.
                    view.ongetCustPhoneByIdCard(false, null, null, null);
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        view = null;
        // Unlike clear, dispose makes the container dispose anything added later, so a new
        // presenter is needed after this call.
        compositeDisposable.dispose();
    }
}
