/*
 * Handles the network side of the continue-verify face check. getBizToken exchanges a real name
 * and an AES-encrypted ID card for a biz token. The caller then passes that token with
 * meglive_data to verify or confirmFace, so getBizToken must come first. Each call posts with
 * header params, observes on the Android main thread and adds its Disposable to one shared
 * CompositeDisposable. Code "0000" means success, and other codes get their text from
 * FaceVerifyResponseHandler.
 */
package com.talvotro.comp_auth.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.talvotro.comp_auth.FaceVerifyResponseHandler;
import com.talvotro.comp_auth.contract.ContinueVerifyContract;
import com.talvotro.comp_auth.model.MarkBean;
import com.talvotro.comp_auth.model.VerifyBean;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class ContinueVerifyPrensenterImpl implements ContinueVerifyContract.ContinueVerifyPrensenter {

    private static String TAG = "ContinueVerifyPrensenterImpl";

    private ContinueVerifyContract.ContinueVerifyView mView;
    /**
     * Holds every request still running so that unSubscribe can cancel them together.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public ContinueVerifyPrensenterImpl(ContinueVerifyContract.ContinueVerifyView mView) {
        this.mView = mView;
    }

    @Override
    public void getBizToken(String realName, String idcard) {
        String url = "https://app.example:7443/usercenter/user/getTokenForFaceCheck";
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("realName", realName);
        // The ID card is always encrypted here, whereas FaceAccountVerifyPresenter makes this
        // optional.
        map.put("idCard", AESUtils.idCardEncrypt(idcard));
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url(url).params(map).isHaveHeader(true).post()
                .execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject resultJson = new JSONObject(response);
                    JSONObject dataJson = resultJson.optJSONObject("data");
                    // getString throws when code is missing. A missing data object makes the
                    // "0000" branch throw as well. RxJava routes both to the error handler, not to
                    // the error-tip path.
                    String code = resultJson.getString("code");
                    if ("0000".equals(code)) {
                        String bizToken = dataJson.getString("biz_token");
                        // A "0000" response with an empty biz_token falls through to the failure
                        // path, so success always carries a non-empty token.
                        if (!TextUtils.isEmpty(bizToken)) {
                            mView.onGetBizToken(true, bizToken);
                            return;
                        }
                    }
                    String error = getErrorTip(resultJson, code);
                    mView.onGetBizToken(false, error);
                }, throwable -> {
                    // Transport and parse failures send an empty message, which leaves the wording
                    // to the view.
                    mView.onGetBizToken(false, "");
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
        // mobilePhone is sent only when a phone is given, and a null or empty phone leaves the key
        // out.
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
                        String markInfo = dataJson.optString("markInfo");
                        String verifyBeanStr = dataJson.optString("AccountSecurityInfo");
                        // optString never returns null, so a missing markInfo or
                        // AccountSecurityInfo reaches FastJsonUtils as an empty string.
                        MarkBean markBean = FastJsonUtils.getObject(markInfo, MarkBean.class);
                        VerifyBean verifyBean = FastJsonUtils.getObject(verifyBeanStr, VerifyBean.class);
                        msg = "实名认证成功";
                        mView.onVerify(true, verifyBean, markBean, msg);
                    } else {
                        msg = getErrorTip(resultJson, code);
                        // On any non-success code both beans are null, so the view should read
                        // them only when success is true.
                        mView.onVerify(false, null, null, msg);
                    }
                }, throwable -> {
                    LogProxy.e(TAG, "face verify error:", throwable);
                    mView.onVerify(false, null, null, "");
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void confirmFace(String phone, String bizToken, String megliveData) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        String verifyUrl = "https://app.example:7443/usercenter/user/faceCheckForPwd";
        ArrayMap<String, String> map = new ArrayMap<>();
        // Unlike verify, this puts mobilePhone unconditionally and sends no name or ID card.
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
                        // On success the data field, read as a string, goes to the view in the
                        // message slot.
                        String data = resultJson.optString("data");
                        mView.confirmFace(true, data);
                    } else {
                        msg = getErrorTip(resultJson, code);
                        mView.confirmFace(false, msg);
                    }
                }, throwable -> {
                    LogProxy.e(TAG, "face verify error:", throwable);
                    // Transport failures here send a fixed failure text, where verify sends an
                    // empty one.
                    mView.confirmFace(false, "实名认证失败");
                });
        compositeDisposable.add(disposable);
    }

    /**
     * All three request handlers use this, so they map non-"0000" codes to messages in the same
     * way.
     */
    private String getErrorTip(JSONObject resultJson, String code) {
        return FaceVerifyResponseHandler.getErrorTip(resultJson, code);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // After clear the presenter can still start new requests, and mView is kept.
        compositeDisposable.clear();
    }
}
