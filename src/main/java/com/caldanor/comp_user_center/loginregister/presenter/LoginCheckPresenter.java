/*
 * Asks the user-center server whether a WeChat openId still needs binding, whether the current
 * user is already bound, and reports the user's real city code. Each request is built with
 * ICityHttpOperation, posted with headers enabled, and observed on the Android main thread, so the
 * view callbacks run there. When the bind check succeeds and no binding is needed, LoginUtil
 * records the login before the view is told. The view and context are held from construction, and
 * subscribe, unSubscribe and updateImei have empty bodies.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class LoginCheckPresenter implements LoginContract.WeChatCheckPresenter {
    private LoginContract.WeChatCheckView view;
    /**
     * Used only when the bind check finds no binding is needed, as the context for
     * LoginUtil.doLogin.
     */
    private Context context;

    public LoginCheckPresenter(LoginContract.WeChatCheckView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    @Deprecated
    public void checkIsBind(String openId) {
        // The body holds the stored DEVICE_ID preference and the openId being checked.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        map.put("openId", openId);
        new ICityHttpOperation
                .ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://portal.example:7443/usercenter/wechat/isNeedBind")
                .params(map).post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        JSONObject object = new JSONObject(response);
                        // The first onCheckBind argument is true only for code 0000. The second is
                        // false only when the server reports no binding is needed.
                        switch (object.optString("code")) {
                            case "0000":
                                // If data.isNeedBind is true, only the view is told. If it is
                                // false, the whole reply goes to LoginUtil.doLogin first, so the
                                // login is stored before onCheckBind(true, false, "") runs.
                                if (object.optJSONObject("data").optBoolean("isNeedBind")) {
                                    view.onCheckBind(true, true, "");
                                } else {
                                    LoginUtil.getInstance().doLogin(context, object, false, null);
                                    view.onCheckBind(true, false, "");
                                }
                                break;
                            // These codes forward the server's own text. For example, code 2202
                            // with message M yields onCheckBind(false, true, M).
                            case "2001":
                            case "2202":
                            case "2205":
                            case "2206":
                            case "2208":
                            case "2213":
                            case "2401":
                            case "2402":
                            case "2403":
                                view.onCheckBind(false,  true, object.optString("message"));
                                break;
                            // Any other code, and any failure in the error handler below, shows
                            // the same fixed fallback text.
                            default:
                                view.onCheckBind(false, true, "人气太旺了");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        view.onCheckBind(false, true, "人气太旺了");
                    }
                });
    }

    @Override
    public void checkIfUserBinded() {
        // Posts an empty JSON object as the body, with headers enabled.
        new ICityHttpOperation
                .ICityRequestBuilder()
                .url("https://portal.example:7443/usercenter/wechat/isBinded")
                .post()
                .params(new JSONObject())
                .isHaveHeader(true)
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject object = new JSONObject(response);
                    // Only a 0000 reply lets data decide. optBoolean gives false when data is
                    // missing or not a boolean, so such a reply reports not bound.
                    if (TextUtils.equals("0000", object.optString("code"))) {
                        boolean optBoolean = object.optBoolean("data");
                        view.onCheckUserBinded(optBoolean);
                    }else if (TextUtils.equals("0003", object.optString("code"))){
                        view.onCheckUserBinded(true);
                    }else {
                        view.onCheckUserBinded(true);
                    }
                },e->{
                    view.onCheckUserBinded(true);
                });
    }

    @Override
    public void upLoadUserRealLocation() {
            // An empty city code means there is nothing to report, so no request is sent.
            String realCityCodeForUpLoad = SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad();
            if (realCityCodeForUpLoad.equals(""))
                return;
                ArrayMap<String, String> map = new ArrayMap<>();
                // custId is read as an int preference with default 0 and sent as its decimal text,
                // so an unset id is sent as "0".
                map.put("custId", SpHelper.getInstance().readIntPreference("custId", 0) + "");
                map.put("cityCode", realCityCodeForUpLoad);
                // Both handlers ignore the outcome, so the caller gets no result or error from
                // this upload.
                new ICityHttpOperation
                        .ICityRequestBuilder()
                        .isHaveHeader(true)
                        .url("https://portal.example:7443/usercenter/burialPoint/addCustFootPrint")
                        .params(map)
                        .post()
                        .execute()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(s -> {

                        }, e -> {
                        });

    }

    @Override
    public void updateImei() {

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

}
