/*
 * Drives the splash screen's network work and reports each outcome to the view. checkCer sends the
 * certificate's MD5 to a server, and a returned download URL is passed to downloadCer, which saves
 * the file and loads it into HttpOperation. Their success, failure and offline branches call the
 * view's checkCer. checkToken refreshes the access token and the isSwitch flag, getAd fetches the
 * first advert for the user's city, and setJpushAlias registers push tags and an alias. Request
 * subscriptions are kept in one CompositeDisposable, which unSubscribe clears and discards along
 * with the view reference.
 */
package com.caldanor.icity.shihezi.modules.splash.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cn.jpush.android.api.JPushInterface;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.base.util.UIToolKit;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.net.HttpOperation;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.shihezi.modules.splash.contract.StartupContract;
import com.caldanor.icity.shihezi.modules.splash.model.AdImageBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartupPresenter implements StartupContract.Presenter {
    private static final String TAG = "StartupPresenter";
    /**
     * unSubscribe sets this to null; the token and advert callbacks check for null, so results
     * that arrive after teardown are dropped.
     */
    private StartupContract.View startUpView;
    /**
     * Collects each request subscription so unSubscribe can cancel them; it is set to null
     * afterwards, so it serves one view lifecycle.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public StartupPresenter(StartupContract.View startUpView) {
        this.startUpView = startUpView;
    }

    @Override
    public void subscribe() {

    }


    @Override
    public void unSubscribe() {
        // Clearing disposes pending requests, so their callbacks no longer reach the view.
        startUpView = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    /**
     * 检查证书
     */
    @Override
    public void checkCer() {
        if (NetStateUtil.isNetworkAvailable(startUpView.getContext())) {
            // downloadCer writes to this same path, so a downloaded certificate is preferred over
            // the bundled asset.
            String path = FileUtils.getCerPath() + "icity.cer";
            String md5 = "";
            File file = new File(path);
            // The sign is the MD5 of the downloaded file if it exists, else of the icity.cer
            // asset; if the asset cannot be opened, the sign stays an empty string.
            if (file.exists()) {
                md5 = EncryptUtil.getFileMD5NoCatch(file);
            } else {
                try {
                    md5 = EncryptUtil.getFileMD5(BaseApplication.getInstance().getAssets().open("icity.cer"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("sign", md5);
            try {
                // Only the host part of the app server URL is sent, so the scheme and port are
                // dropped; the catch supplies a fixed host if parsing throws.
                params.put("cpdHost", new URL("https://app-server.example:7443").getHost());
            } catch (MalformedURLException e) {
                params.put("cpdHost", "fallback-host.example");
            }
            ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
            builder.url("https://cert-server.example/getCrt").post().
                    params(params)
                    .isHaveHeader(true)
                    .retryWhenFailed(true)
                    .maxRetryTimes(1);
            // Results arrive on the main thread because the callbacks touch the view.
            Disposable d = builder.execute().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        JSONObject obj = new JSONObject(result);
                        if (TextUtils.equals("0000", obj.optString("code"))){
                            // A non-empty data field is a certificate URL to fetch; otherwise any
                            // already stored certificate is applied before the view continues.
                            if (!TextUtils.isEmpty(obj.optString("data"))){
                                downloadCer(obj.optString("data"));
                            }else {
                                if (file.exists()){
                                    HttpOperation.getInstance().updateCert(path);
                                }
                                startUpView.checkCer();
                            }
                        }else {
                            // A code other than 0000 leaves the certificate unchanged and lets the
                            // view go on, as a request error below does.
                            startUpView.checkCer();
                        }
                    }, (throwable) -> {
                        startUpView.checkCer();
                    });
            mCompositeDisposable.add(d);
        } else {
            // When offline, the user is told and the view still continues, so startup is not
            // blocked.
            UIToolKit.getInstance().showToastShort(startUpView.getContext(), "当前网络不可用，请检查网络");
            startUpView.checkCer();
        }
    }

    @Override
    public void downloadCer(String data) {
        // Overwrites the file that checkCer looks at, so the next check signs the new certificate.
        String path = FileUtils.getCerPath() + "icity.cer";
        // The download runs on the IO scheduler with one retry and emits progress JSON objects on
        // the main thread.
        Disposable d = new ICityHttpOperation.ICityLoadFileRequestBuilder().url(data)
            .download()
            .to(path)
            .retryWhenFailed(true)
            .maxRetryTimes(1)
            .execute()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject object) throws Exception {
                    LogProxy.d(TAG, "progress: " + object.optInt("VALUE"));
                    // LOAD_STATE 1 marks completion; other emissions are progress and are only
                    // logged. The certificate is applied only if the file exists, but the view
                    // continues either way.
                    if (object.optInt("LOAD_STATE") == 1){
                        File file = new File(path);
                        LogProxy.d(TAG, "file.exists: " + file.exists());
                        if (file.exists()){
                            HttpOperation.getInstance().updateCert(path);
                            startUpView.checkCer();
                        }else {
                            startUpView.checkCer();
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogProxy.d(TAG, "accept: ");
                    // A download error also lets the view continue and leaves the current
                    // certificate in place.
                    startUpView.checkCer();
                }
            });
        mCompositeDisposable.add(d);
    }

    /**
     * 设置极光推送别名以及tag信息
     */
    @Override
    public void setJpushAlias() {
        // Tags and alias come from the cached user info; the alias is the phone number, and 0 is
        // passed as the sequence number.
        UserInfoBean userInfoBean = BaseApplication.getUserInfo();
        JPushInterface.setTags(BaseApplication.getInstance(), 0, userInfoBean.getTagAndAlias());
        JPushInterface.setAlias(BaseApplication.getInstance(), 0, userInfoBean.getPhoneNum());
    }

    @Override
    public void checkToken(boolean needCheckRes) {
        if (NetStateUtil.isNetworkAvailable(startUpView.getContext())) {
            ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
            builder.url("https://app-server.example:7443/usercenter/access/checkToken.v.2.0").post()
                    .params(LoginUtil.getInstance().getCheckTokenParams("on"))
                    .isHaveHeader(true)
                    .retryWhenFailed(true)
                    .maxRetryTimes(1);
            Disposable d = builder.execute().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(value -> {
                        JSONObject object = new JSONObject(value);
                        if (TextUtils.equals("0000", object.optString("code"))) {
                            JSONObject jsonObject = object.optJSONObject("data");
                            // A logged-in session that the server answers with guest scope is
                            // logged out with the returned token; otherwise the returned token
                            // becomes the client's access token.
                            if (LoginUtil.getInstance().isLogin() && TextUtils.equals("guest", jsonObject.optString("scope"))) {
                                LoginUtil.getInstance().doLogOut(jsonObject.optString("access_token"));
                            } else {
                                ICityHttpOperation.getInstance().setAccessToken(jsonObject.optString("access_token"));
                            }
                            String isSwitch = jsonObject.optString("isSwitch");
                            // isSwitch is stored in preferences whatever its value, and is empty
                            // when the key is absent.
                            SpHelper.getInstance().writeToPreferences("isSwitch", isSwitch);
                            if (startUpView != null) {
                                startUpView.onCheckTokenRes(true, null);
                            }
                        } else {
                            // Any code other than 0000 reports failure without an error; a
                            // transport error is passed on as the Throwable.
                            if (startUpView != null) {
                                startUpView.onCheckTokenRes(false, null);
                            }
                        }
                    }, (throwable) -> {
                        if (startUpView != null) {
                            startUpView.onCheckTokenRes(false, throwable);
                        }
                    });
            mCompositeDisposable.add(d);
        } else {
            if (startUpView != null) {
                startUpView.onCheckTokenRes(false, null);
            }
        }
    }

    @Override
    public void getAd() {
        if (NetStateUtil.isNetworkAvailable(startUpView.getContext())) {
            ICityHttpOperation.ICityRequestBuilder builder = new ICityHttpOperation.ICityRequestBuilder();
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            // Ads are requested for the city code in the cached user info; unlike the other
            // requests, this one has no retry.
            params.put("cityCode", BaseApplication.getUserInfo().getCityCode());
            builder.url("https://app-server.example:7443/operation/advert/findAdvert.v.2.0").post().params(params).isHaveHeader(true);
            Disposable d = builder.execute().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(value -> {
                        JSONObject object = new JSONObject(value);
                        switch (object.optString("code")) {
                            case "0000":
                                JSONArray array = object.optJSONArray("data");
                                // isFontWhite is true only when appBgColor is exactly "0": "0"
                                // gives true, while "1" or a missing value gives false.
                                String bgColor = object.optString("appBgColor");
                                // Only the first array entry is shown; it is mapped by
                                // FastJsonUtils by field name, not through AdImageBean's
                                // JSONObject constructor.
                                if (array != null && array.length() > 0) {
                                    AdImageBean item = FastJsonUtils.getObject(array.optJSONObject(0).toString(), AdImageBean.class);
                                    if (startUpView != null)
                                        startUpView.showAdView(item, TextUtils.isEmpty(bgColor) ? false : TextUtils.equals(bgColor, "0"));
                                } else {
                                    if (startUpView != null)
                                        startUpView.showAdView(null, false);
                                }
                                break;
                            // A non-0000 code, an empty list, an error or no network all end in
                            // showAdView(null, false), so the view still gets an answer when no ad
                            // is available.
                            default:
                                if (startUpView != null)
                                    startUpView.showAdView(null, false);
                                break;
                        }

                    }, (error) -> {
                        if (startUpView != null)
                            startUpView.showAdView(null, false);
                    });
            mCompositeDisposable.add(d);
        } else {
            if (startUpView != null)
                startUpView.showAdView(null, false);
        }
    }


}
