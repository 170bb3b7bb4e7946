/*
 * Runs face-verified account cancellation in two requests and reports each result to the view as a
 * success flag plus a string. getBizToken posts the name and AES-encrypted id card to get a
 * biz_token. withDrawFace then posts that token, the megliveData payload, the name and the
 * encrypted id card to the cancellation endpoint. Responses are parsed on the main thread. Every
 * request's Disposable joins one CompositeDisposable, which unSubscribe disposes after nulling the
 * view.
 */
package com.caldanor.comp_user_center.withdraw.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.talvotro.comp_auth.FaceVerifyResponseHandler;
import com.caldanor.comp_user_center.withdraw.contract.WithDrawFaceContract;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class WithDrawFacePresenter implements WithDrawFaceContract.Presenter {
    private WithDrawFaceContract.View mView;
    /**
     * Once disposed in unSubscribe, RxJava disposes any Disposable added later at once, so a
     * request started after teardown never reaches the view.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String TAG = "WithDrawFacePresenter";
    public WithDrawFacePresenter(WithDrawFaceContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void getBizToken(String userName, String userId) {
        final ArrayMap<String, String> params = new ArrayMap<>();
        params.put("realName", userName);
        // Only the AES-encrypted form of the id card goes into the request parameters.
        String tempUserId = AESUtils.idCardEncrypt(userId);
        params.put("idCard", tempUserId);
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/usercenter/user/getTokenForFaceCheck")
                .params(params)
                .isHaveHeader(true)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response ->  {
                    // An exception thrown in this lambda, such as malformed JSON or a missing
                    // "code", is routed by RxJava to the error consumer below.
                    JSONObject result = new JSONObject(response);
                    JSONObject dataObj = result.optJSONObject("data");
                    String returnCode = result.getString("code");
                    if ("0000".equals(returnCode)) {
                        // Success needs both code "0000" and a non-empty biz_token. getString
                        // throws if the key is absent.
                        String bizToken = dataObj.getString("biz_token");
                        if (!TextUtils.isEmpty(bizToken)) {
                            mView.onGetBizToken(true, bizToken);
                            return;
                        }
                    }
                    // A non-"0000" code or an empty token ends here, and FaceVerifyResponseHandler
                    // builds the failure string from the whole response and its code.
                    String faceUrl = FaceVerifyResponseHandler.getErrorTip(result,returnCode);
                    mView.onGetBizToken(false,faceUrl);
                }, throwable -> {
                    // Network and parse failures report an empty string, unlike server-side
                    // failures, which carry the handler's tip.
                    mView.onGetBizToken(false, "");
                    LogProxy.w(TAG, "presenter getBizToken error : ", throwable);
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void withDrawFace(String bizToken, String megliveData, String userName, String userId) {
        final ArrayMap<String, String> params = new ArrayMap<>();
        params.put("biz_token", bizToken);
        params.put("meglive_data", megliveData);
        params.put("realName", userName);
        String tempUserId = AESUtils.idCardEncrypt(userId);
        params.put("idCard", tempUserId);
        Disposable disposable = new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/usercenter/cancellation/cancellationByFaceCheck")
                .params(params)
                .isHaveHeader(true)
                .post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response ->  {
                    JSONObject result = new JSONObject(response);
                    // optString yields "" when "message" is missing, which selects the fixed
                    // fallback text on failure.
                    String msg = result.optString("message");
                    String returnCode = result.getString("code");
                    if ("0000".equals(returnCode)) {
                        mView.onWithDrawFace(true, "");
                    } else {
                        mView.onWithDrawFace(false, TextUtils.isEmpty(msg) ? "人气太旺了，请稍后再试！" : msg);
                    }
                }, throwable -> {
                    mView.onWithDrawFace(false, "");
                    LogProxy.w(TAG, "presenter getBizToken error : ", throwable);
                });
        compositeDisposable.add(disposable);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {
        // Nulling the view first and then disposing stops any pending callback from using it.
        mView = null;
        compositeDisposable.dispose();

    }
}
