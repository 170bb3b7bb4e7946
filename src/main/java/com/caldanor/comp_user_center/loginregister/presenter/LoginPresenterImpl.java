/*
 * Handles quick login by token and quick binding of a WeChat profile. Both post a token, an
 * operator mode, the stored device id and the real city code, then route the reply to the login
 * view on the main thread. Each reply is decoded in two steps: the code string is mapped to a
 * small index, and then the code dispatches on that index. Success records the login through
 * LoginUtil before the view is told. Code 6003 sends the reply's data field to a new-device
 * callback instead. The spHelper field is set, but requests call SpHelper.getInstance() directly.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.caldanor.comp_user_center.loginregister.contract.LoginContract;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.util.LoginUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Map;

import org.json.JSONObject;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {
    private LoginContract.LoginView loginView;
    private SpHelper spHelper;
    private Context context;

    public LoginPresenterImpl(Context context, LoginContract.LoginView loginView) {
        this.context = context;
        this.loginView = loginView;
        spHelper = SpHelper.getInstance();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    @Override
    public void doQuickLogin(final String token, final String mode) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        map.put("token", token);
        map.put("operator", mode);
        // locationCityCode is sent as stored, even when empty. Nothing checks it here, unlike in
        // upLoadUserRealLocation.
        map.put("locationCityCode", SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad());
        new ICityHttpOperation
                .ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://portal.example:7443/usercenter/oneClickLogin/oneClickLogin")
                .params(map).post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        JSONObject object = new JSONObject(response);
                        String code = object.optString("code");
                        int index;
                        // Maps the code to an index: 0000→0, 0013→1, 2008→2, 6003→3, and anything
                        // else→-1.
                        switch (code) {
                            case "0000":
                                index = 0;
                                break;
                            case "0013":
                                index = 1;
                                break;
                            case "2008":
                                index = 2;
                                break;
                            case "6003":
                                index = 3;
                                break;
                            default:
                                index = -1;
                                break;
                        }
                        // For 0013 and 2008 the code itself is passed as the message. For example,
                        // a 2008 reply yields onQuickLoginResult(false, "2008"), while success and
                        // unknown codes pass "".
                        switch (index) {
                            case 0:
                                LoginUtil.getInstance().doLogin(context, object, false, null);
                                loginView.onQuickLoginResult(true, "");
                                break;
                            case 1:
                                loginView.onQuickLoginResult(false, "0013");
                                break;
                            case 2:
                                loginView.onQuickLoginResult(false, "2008");
                                break;
                            case 3:
                                // optString gives "" when data is missing. The mode and token are
                                // passed back unchanged next to it.
                                String data = object.optString("data");
                                loginView.onNewDeviceLogin(data, mode, token);
                                break;
                            default:
                                loginView.onQuickLoginResult(false, "");
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // A network or stream error reports the same failure as an unknown code.
                        loginView.onQuickLoginResult(false, "");
                    }
                });
    }

    @Override
    public void doQuickBind(final String token, final Map<String, String> usrInfo, String mode) {
        // Sends the same base fields as doQuickLogin, plus the profile read from usrInfo under the
        // keys openid, name, iconurl and unionid. A missing key puts null into the map.
        ArrayMap<String, String> mParams = new ArrayMap<>();
        mParams.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        mParams.put("token", token);
        mParams.put("operator", mode);
        mParams.put("locationCityCode", SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad());
        mParams.put("openId", usrInfo.get("openid"));
        mParams.put("nickName", usrInfo.get("name"));
        mParams.put("vxHeadImgUrl", usrInfo.get("iconurl"));
        mParams.put("unionId", usrInfo.get("unionid"));
        new ICityHttpOperation
                .ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://portal.example:7443/usercenter/wechat/oneClickBind")
                .params(mParams).post()
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) throws Exception {
                        JSONObject object = new JSONObject(response);
                        String code = object.optString("code");
                        int index;
                        // 1477632 is "0000".hashCode(), 1656381 is "6003".hashCode()
                        switch (code.hashCode()){
                            case 1477632:
                                // Two strings can share a hash, so equals confirms the code before
                                // an index is chosen. Any other code gives -1.
                                index = code.equals("0000") ? 0 : -1;
                                break;
                            case 1656381:
                                index = code.equals("6003") ? 1 : -1;
                                break;
                            default:
                                index = -1;
                                break;
                        }
                        switch (index) {
                            case 0:
                                // On success the last doLogin argument is "" here, while the other
                                // presenters pass null.
                                LoginUtil.getInstance().doLogin(context, object, false, "");
                                loginView.onQuickBindResult(true);
                                break;
                            case 1:
                                String data = object.optString("data");
                                // mParams is the request map itself, so the view receives exactly
                                // the fields that were posted.
                                loginView.onNewDeviceBind(data, mParams);
                                break;
                            default:
                                loginView.onQuickBindResult(false);
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Any stream error reports the same failed bind as an unknown code.
                        loginView.onQuickBindResult(false);
                    }
                });
    }
}
