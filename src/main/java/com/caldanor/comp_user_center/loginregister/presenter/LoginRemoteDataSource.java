/*
 * Sends the account HTTP requests behind LoginDataSource: verification codes, password and code
 * logins, registration, password change and reset, wallet codes, device-ID reports and city
 * upload. Each method fills a new ArrayMap of form fields, sometimes adding values read from
 * SpHelper at call time (device ID, city code, customer ID). It then passes the map to an
 * ICityRequestBuilder set to POST with headers on and returns the builder's Observable without
 * subscribing. The presenters below get the shared instance and parse the response strings
 * themselves; passwordLogin is the one method that asks the builder for a JSONObject.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

import org.json.JSONObject;

public class LoginRemoteDataSource implements LoginDataSource {
    /**
     * Created when the class loads; getInstance returns this field, so every presenter that calls
     * it shares the same object.
     */
    public static LoginRemoteDataSource instance = new LoginRemoteDataSource();

    /**
     * Private so other code cannot create further instances.
     */
    private LoginRemoteDataSource() {
    }

    public static LoginRemoteDataSource getInstance() {
        return instance;
    }

    @Override
    public Observable<String> getCode(String phone, String type) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobilePhone", phone);
        map.put("type", type);
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/usercenter/user/getCode.v.2.0")
                .post()
                .params(map).isHaveHeader(true).execute();
    }

    @Override
    public Observable<String> checkVerificationCode(String phone, String code) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", phone);
        map.put("verifyCode", code);
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/usercenter/user/checkVerificationCode.v.2.0")
                .post()
                .params(map).isHaveHeader(true).execute();
    }

    @Override
    public Observable<JSONObject> passwordLogin(String mobile, String passWord, String code) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", mobile);
        map.put("passWord", passWord);
        map.put("verifyCode", code);
        // Read from the DEVICE_ID preference on each call, so an ID stored later is picked up by
        // the next request.
        map.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        // If getUserInfoBean returned null, this line would throw before any Observable exists, so
        // the exception would reach the caller directly instead of an error subscriber.
        map.put("locationCityCode", SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad());
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/usercenter/user/passWordLogin.v.2.0")
                .post()
                .params(map).isHaveHeader(true).executeForJson();
    }

    @Override
    public Observable<String> quicklyLogin(String phone, String code, String identifyingPassword) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", phone);
        map.put("verifyCode", code);
        map.put("passWord", identifyingPassword);
        map.put("state", "1");
        map.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        map.put("locationCityCode", SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad());
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/usercenter/user/quicklyLogin.v.2.0")
                .post()
                .params(map)
                .isHaveHeader(true).execute();
    }

    @Override
    public Observable<String> getNewPhoneVerifyCode(String currentPhone, String pellPhone, String faceCheckRecord) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("oldPhoneNo", currentPhone);
        map.put("newPhoneNo", pellPhone);
        //判断faceCheckRecord 是否为空
        if (TextUtils.isEmpty(faceCheckRecord)) {
            map.put("faceCheckKey", "");
            map.put("type", "2");//不是刷脸从机构通过的
        } else {
            map.put("faceCheckKey", faceCheckRecord);
            map.put("type", "1");
        }

        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/usercenter/user/getMsgCodeForCheckNewPhoneNo")
                .post()
                .params(map)
                .isHaveHeader(true).execute();
    }

    @Override
    public Observable<String> getVerifyCodeForWallet() {
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/finance/wallet/getVerifyCode")
                .post()
                .params(new ArrayMap<String, String>())
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<String> verifyCodeForWallet(String verifyCode) {
        // Capacity 1 because only one field is added.
        ArrayMap<String, String> map = new ArrayMap<>(1);
        map.put("verifyCode", verifyCode);
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/finance/wallet/checkVerifyCode")
                .post().params(map).isHaveHeader(true).execute();
    }

    @Override
    public Observable<String> doRegister(String strPhone, String code, String pellPhone) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", strPhone);
        map.put("verifyCode", code);
        map.put("inviteCode", pellPhone);
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/usercenter/user/checkUserIsNew.v.2.0")
                .post()
                .params(map)
                .isHaveHeader(true).execute();
    }

    @Override
    public Observable<String> doModifyPwd(String oldPwd, String newPwd) {
        ArrayMap<String, String> map = new ArrayMap<>();
        if (TextUtils.isEmpty(oldPwd)) {
            map.put("oldPassWord", "");
        } else {
            map.put("oldPassWord", EncryptUtil.md5(oldPwd));

        }

        // The new password is always hashed before sending.
        map.put("newPassWord", EncryptUtil.md5(newPwd));

        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/usercenter/user/changePassword.v.2.0")
                .post()
                .params(map).isHaveHeader(true).execute();
    }

    @Override
    public Observable<String> findPassword(String strPhone, String pwd) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", strPhone);
        map.put("passWord", EncryptUtil.md5(pwd));
        map.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/usercenter/user/reSetPassword.v.2.0")
                .post()
                .params(map).isHaveHeader(true).execute();
    }

    @Override
    public Observable<String> passwordRegister(String strPhone, String password) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("mobile", strPhone);
        map.put("passWord", EncryptUtil.md5(password));
        map.put("deviceToken", SpHelper.getInstance().readStringPreference("DEVICE_ID"));
        // A fixed city code is sent here instead of the stored one that passwordLogin and
        // quicklyLogin read from the user-info bean.
        map.put("locationCityCode", "659001");
        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/usercenter/userV21/passWordRegister")
                .post()
                .params(map).isHaveHeader(true).execute();
    }

    @Override
    public Observable<String> sendImei(String deviceid) {

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("uniqueId", deviceid);

        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/operation/app/isAdvertUser")
                .post()
                .params(map).isHaveHeader(true).execute();
    }

    @Override
    public Observable<String> updateImei(String deviceid) {

        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("uniqueId", deviceid);
        // Takes custId from the user-info bean field, while upLoadUserRealLocation reads it from a
        // separate int preference.
        map.put("custId", String.valueOf(SpHelper.getInstance().getUserInfoBean().custId));
        map.put("type", "Android");

        return new ICityHttpOperation.ICityRequestBuilder()
                .url("https://service.example:7443/usercenter/uniqueDevice/create ")
                .post()
                .params(map).isHaveHeader(true).execute();
    }

    /**
     * 接口上送用户所在城市编码
     */
    @Override
    public Observable<String> upLoadUserRealLocation() {
        String cityCodeForUpLoad = SpHelper.getInstance().getUserInfoBean().getRealCityCodeForUpLoad();
        ArrayMap map = new ArrayMap();
        // If the custId preference was never stored, the default 0 is sent as "0"; a stored 12345
        // becomes "12345".
        map.put("custId", SpHelper.getInstance().readIntPreference("custId", 0)+"");
        map.put("cityCode", cityCodeForUpLoad);
        return new ICityHttpOperation.ICityRequestBuilder()
                .isHaveHeader(true)
                .url("https://service.example:7443/usercenter/burialPoint/addCustFootPrint")
                .params(map)
                .post()
                .execute();
    }
}
