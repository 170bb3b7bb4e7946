/*
 * Sends the two face-verification requests of the Huang Gang flow to the user-center service and
 * reports each outcome to a FaceAccountVerifyContract.View on the Android main thread. getBizToken
 * posts the name and ID card, with the ID optionally AES-encrypted, and hands the view either the
 * biz_token or the raw response. verifyForHuangGang then posts that token, the liveness data and
 * the identity fields, and passes the raw response through. Failures from both requests produce
 * the same small JSON built by getErrorJson, and every request's Disposable goes into one
 * CompositeDisposable that unSubscribe disposes.
 */
package com.talvotro.comp_auth.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.talvotro.comp_auth.contract.FaceAccountVerifyContract;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class HuangGangFaceVerifyPresenterImpl implements FaceAccountVerifyContract.Presenter {

    private static final String TAG = "HuangGangFaceVerifyPres";
    /**
     * Collects every in-flight request subscription so that unSubscribe can cancel them all at
     * once.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Set to null by unSubscribe before the subscriptions are disposed.
     */
    private FaceAccountVerifyContract.View view;

    public HuangGangFaceVerifyPresenterImpl(FaceAccountVerifyContract.View view) {
        this.compositeDisposable = new CompositeDisposable();
        this.view = view;
    }

    @Override
    public void subscribe() {
        // no-op
    }

    private static final String URL_GET_BIZ_TOKEN = "https://usercenter.example:7443/usercenter/user/getTokenForFspHuanggang";

    @Override
    public void getBizToken(boolean encrypt, final String name, final String idCard) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("realName", name);
        // Only the ID number is optionally encrypted; the name is always sent as given.
        if (encrypt) {
            params.put("idCard", AESUtils.idCardEncrypt(idCard));
        } else {
            params.put("idCard", idCard);
        }
        // observeOn delivers both the result and the error callbacks on the main thread so they
        // can update the view directly.
        Disposable disposable = builder.url(URL_GET_BIZ_TOKEN)
                .params(params).isHaveHeader(true).post().execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // An exception thrown in this consumer, such as from malformed JSON or a
                    // missing code or biz_token key, is routed by RxJava to the throwable consumer
                    // below, so the view gets the error JSON.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");

                    // Success requires code "0000" and a non-empty biz_token, and then only the
                    // token is passed. Every failure passes the whole raw response so the view can
                    // read the server's fields.
                    if ("0000".equals(jsonObject.getString("code"))) {
                        String biz_token = data.getString("biz_token");
                        if (!TextUtils.isEmpty(biz_token)) {
                            view.onGetBizToken(true, biz_token);
                        } else {
                            view.onGetBizToken(false, result);
                        }
                    } else {
                        view.onGetBizToken(false, result);
                    }
                }, throwable -> {
                    // Network failures and parse exceptions both end here, so the view cannot tell
                    // them apart.
                    view.onGetBizToken(false, getErrorJson());
                    LogProxy.w(TAG, "presenter getBizToken error : ", throwable);
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Builds a JSON string with the same code and message keys the server responses use, so the
     * view can parse this failure like any other.
     */
    private String getErrorJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("code","404");
            object.put("message","网络异常");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private static final String URL_HUANGGANG_VERIFY = "https://usercenter.example:7443/usercenter/userV21/faceCheckForFspHuanggang";

    /**
     * Not declared by the contract interface. The imgUrl argument is sent under the sessionid key.
     * Any response, whatever its code, reaches the view as success true together with the raw
     * body, leaving the view to inspect that body.
     */
    public void verifyForHuangGang(String appId, String bizToken, String megliveData, String name, String ID, String imgUrl) {
        ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("realName", name);
        params.put("idCard", ID);
        params.put("biz_token", bizToken);
        params.put("meglive_data", megliveData);
        params.put("sessionid", imgUrl);

        Disposable disposable = builder.url(URL_HUANGGANG_VERIFY).post().params(params).isHaveHeader(true)
                .execute().observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> view.onVerify(true, null, null, result)
                        , throwable -> view.onVerify(false, null, null, getErrorJson()));
        compositeDisposable.add(disposable);
    }

    @Override
    public void verifyForCash(String bizToken, String megliveData, String realName, String idCard) {
        // no-op
    }

    @Override
    public void confirmFace(String phone, String bizToken, String megliveData) {
        // no-op
    }

    @Override
    public void unSubscribe() {
        // After dispose, a CompositeDisposable disposes anything added to it immediately, so this
        // presenter cannot start new requests.
        this.view = null;
        compositeDisposable.dispose();
    }


    @Override
    public void getCustPhoneByIdCard(String idCard) {
        // no-op
    }

    @Override
    @Deprecated
    public void verify(String phone, String bizToken, String megliveData, String realName, String idCard) {
        // no-op
    }
}
