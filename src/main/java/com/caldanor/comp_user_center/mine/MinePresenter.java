/*
 * Fetches the personal page's data over HTTP and reports each result to the view on the main
 * thread. Every response is a JSON envelope: code 0000 means success and the payload sits under
 * data. Any other code, and any request error, becomes a failure callback. Page module
 * configuration is cached on disk per city code and served from there before the network, or
 * instead of it. The presenter also registers itself as the main mine module API, so calls from
 * other modules are forwarded to the view.
 */
package com.caldanor.comp_user_center.mine;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.userinfo.model.AppPersonalBean;
import com.caldanor.comp_user_center.userinfo.model.UserPersonalBean;
import com.caldanor.icity.base.el.ElModuleApi;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.NetStateUtil;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.el.IcityElModuleApi;
import com.caldanor.icity.ib.util.DiskLruCacheHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户主页  主界面
 */

public class MinePresenter extends MineContract.UserProfilePresenter implements IcityElModuleApi.MainMineApi {
    private static final String TAG = "UserProfilePresenterImp";
    /**
     * The only receiver of results. getModulesInfo additionally requires it to be a MineFragment.
     */
    private MineContract.UserProfileView userProfileView;

    @Override
    public Map<Class<? extends ElModuleApi>, ElModuleApi> getModuleApi() {
        Map<Class<? extends ElModuleApi>, ElModuleApi> list = new HashMap<>();
        list.put(IcityElModuleApi.MainMineApi.class,this);
        return list;
    }

    public MinePresenter(MineContract.UserProfileView userProfileView ) {
        this.userProfileView = userProfileView;
    }

    @Override
    public void getModulesInfo() {
        Observable<String> observable;
        // The cast throws if the view is not a MineFragment. Online, the cached copy is emitted
        // first and the network copy after it, so onGetModulesInfo can be called twice, the second
        // time with fresh data.
        if(NetStateUtil.isNetworkAvailable(((MineFragment)userProfileView).getFrgmActivity())) {
            observable = Observable.concat(getModulesInfoLocal(), getModulesInfoFromNet());
        } else {
            // Offline with no cache entry, the view gets an immediate failure and nothing is
            // subscribed.
            boolean isHaveAdCache = DiskLruCacheHelper.hasCache("https://portal.example:7443/icityapp/mine/getDynamicMine.v.2.0" + SpHelper.getInstance().getUserInfoBean().getCityCode());
            if(isHaveAdCache) {
                observable = getModulesInfoLocal();
            } else {
                userProfileView.onGetModulesInfo(false,null);
                return;
            }

        }
        // Each emitted string, whether cached or fresh, is parsed the same way.
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            JSONObject respJsonObj = new JSONObject(data);
            if (TextUtils.equals(respJsonObj.optString("code"), "0000")) {
                ArrayList<ModuleInfoBean> moduleInfoBeans = FastJsonUtils.getArray(respJsonObj.optString("data"), ModuleInfoBean.class);
                userProfileView.onGetModulesInfo(true, moduleInfoBeans);
            } else {
                userProfileView.onGetModulesInfo(false, null);
            }
        }, throwable -> {
            // When a cache entry exists, the error produces no callback, and whatever the view
            // already received stays in place.
            boolean isHaveAdCache = DiskLruCacheHelper.hasCache("https://portal.example:7443/icityapp/mine/getDynamicMine.v.2.0" + SpHelper.getInstance().getUserInfoBean().getCityCode());
            if(isHaveAdCache) {
                return;
            }
            userProfileView.onGetModulesInfo(false,null);
        });
    }

    public io.reactivex.Observable<String> getModulesInfoLocal() {
        // The cache key is the module URL with the user's city code appended, so each city keeps
        // its own copy. The same key is built in four places in this class, and all four must stay
        // identical.
        return DiskLruCacheHelper.getLocal("https://portal.example:7443/icityapp/mine/getDynamicMine.v.2.0" + SpHelper.getInstance().getUserInfoBean().getCityCode());
    }

    public io.reactivex.Observable<String> getModulesInfoFromNet() {
        // Posts an empty parameter map with headers enabled.
        return new ICityHttpOperation.ICityRequestBuilder().post().params(new ArrayMap<String, String>()).isHaveHeader(true).url("https://portal.example:7443/icityapp/mine/getDynamicMine.v.2.0").execute().map(new io.reactivex.functions.Function<String, String>() {
            @Override
            public String apply(String data) throws Exception {
                JSONObject respJsonObj = new JSONObject(data);
                // Only code 0000 responses are cached. The write is handed to
                // asyncWriteStringToCache, and the string is passed on without waiting for it.
                if (respJsonObj.optString("code").equals("0000"))
                    DiskLruCacheHelper.asyncWriteStringToCache("https://portal.example:7443/icityapp/mine/getDynamicMine.v.2.0" + SpHelper.getInstance().getUserInfoBean().getCityCode(), data);
                return data;
            }
        });
    }


    @Override
    public void getPersonalDataOfUser() {

        new ICityHttpOperation.ICityRequestBuilder().url("https://portal.example:7443/usercenter/user/getPersonalData.V.2.0")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    JSONObject respJsonObj = new JSONObject(data);

                    // Only code 0000 counts as success; every other code takes the failure branch.
                    String s = respJsonObj.optString("code");
                    boolean isSuccess = false;
                    switch (s) {
                        case "0000":
                            isSuccess = true;
                            break;
                    }
                    if (!isSuccess) {
                        userProfileView.showPersonalDataOfUser(false, null);
                    } else {
                        UserPersonalBean userPersonalBean = FastJsonUtils.getObject(respJsonObj.optString("data"), UserPersonalBean.class);
                        // Stores the bean's countId under the custId preference key before
                        // notifying the view.
                        SpHelper.getInstance().writeToPreferences("custId", userPersonalBean.countId);
                        userProfileView.showPersonalDataOfUser(true, userPersonalBean);
                    }
                }, throwable -> {
                    userProfileView.showPersonalDataOfUser(false, null);
                });
    }


    @Override
    public void getPersonalDataOfApp() {

        new ICityHttpOperation.ICityRequestBuilder().url("https://portal.example:7443/operation/app/getPersonalData.V.2.0")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    JSONObject respJsonObj = new JSONObject(data);
                    if (TextUtils.equals("0000", respJsonObj.optString("code"))) {
                        AppPersonalBean appPersonalBean = FastJsonUtils.getObject(respJsonObj.optString("data"), AppPersonalBean.class);
                        userProfileView.showPersonalDataOfApp(true, appPersonalBean);
                    } else {
                        userProfileView.showPersonalDataOfApp(false, null);
                    }
                }, throwable -> {
                    userProfileView.showPersonalDataOfApp(false, null);
                });
    }

    @Override
    public void getIsOpenLicense() {
        new ICityHttpOperation.ICityRequestBuilder().url("https://portal.example:7443/usercenter/burialPoint/getMyQRCodeIfPwd")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    JSONObject respJsonObj = new JSONObject(data);
                    if (TextUtils.equals("0000", respJsonObj.optString("code"))) {
                        // optString turns missing keys into empty strings, which is the same form
                        // the failure branches send.
                        JSONObject datas = respJsonObj.optJSONObject("data");
                        String isNeed = datas.optString("isNeed");
                        String url = datas.optString("url");
                        String isNeedPassword = datas.optString("isNeedPassword");
                        userProfileView.onOpenLicenseGet(isNeed, url, isNeedPassword);
                    } else {
                        userProfileView.onOpenLicenseGet("", "", "");
                    }
                }, throwable -> {
                    LogProxy.w(TAG, "getIsOpenLicense: ", throwable);
                    userProfileView.onOpenLicenseGet("", "", "");
                });
    }

    @Override
    public void getUserInviteQrCode() {
        new ICityHttpOperation.ICityRequestBuilder().url("https://portal.example:7443/usercenter/burialPoint/getIsShowQRCode")
                .post()
                .isHaveHeader(true)
                .params(new JSONObject())
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    JSONObject respJsonObj = new JSONObject(data);
                    // On success the view gets the data object's gotoUrl, or an empty string if
                    // that key is absent. On failure it gets null.
                    if (respJsonObj.optString("code").equals("0000")) {
                        JSONObject jsonObject = respJsonObj.optJSONObject("data");
                        String gotoUrl = jsonObject.optString("gotoUrl");

                        userProfileView.onGetUserInviteQrCode(true, gotoUrl);
                    } else {
                        userProfileView.onGetUserInviteQrCode(false, null);
                    }
                }, throwable -> {
                    userProfileView.onGetUserInviteQrCode(false, null);
                });
    }

    @Override
    public void checkIfForeignerVerify() {
        ArrayMap< String,String> params = new ArrayMap<>();
        // type is sent empty; the name and ID card number come from the stored user info.
        params.put("type", "");
        params.put("name", SpHelper.getInstance().getUserInfoBean().getRealName());
        params.put("idCard", SpHelper.getInstance().getUserInfoBean().getIdcard());
        new ICityHttpOperation.ICityRequestBuilder().url("https://portal.example:7443/foreignersauthentication/foreignerAuthentic/judgeForeigner")
                .post()
                .isHaveHeader(true)
                .params(params)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    JSONObject respJsonObj = new JSONObject(data);
                    // Maps response codes to numbers: 0000 to 1, 0005 to 2, 0007 to 0, 0009 to 3
                    // and 0011 to 4. Any other code leaves -1.
                    int checkVerifyCode = -1;
                    String s = respJsonObj.optString("code");
                    switch (s) {
                        case "0000":
                            checkVerifyCode = 1;
                            break;
                        case "0005":
                            checkVerifyCode = 2;
                            break;
                        case "0007":
                            checkVerifyCode = 0;
                            break;
                        case "0009":
                            checkVerifyCode = 3;
                            break;
                        case "0011":
                            checkVerifyCode = 4;
                            break;
                    }
                    // Only 0 counts as a positive result, so only code 0007 reports success. Code
                    // 0000 and every other code report failure.
                    if (checkVerifyCode != 0) {
                        userProfileView.onCheckIfForeignerVerifyResult(false, null);
                    } else {
                        userProfileView.onCheckIfForeignerVerifyResult(true, null);
                    }
                }, throwable -> {
                    userProfileView.onCheckIfForeignerVerifyResult(false, null);
                });

    }

    @Override
    public void showRedPoint(boolean show) {
        // Unlike the request callbacks, this forwards on the caller's thread without switching to
        // the main thread.
        userProfileView.showRedPoint(show);
    }

    @Override
    public void updateMine() {
        userProfileView.updateMine();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }
}
