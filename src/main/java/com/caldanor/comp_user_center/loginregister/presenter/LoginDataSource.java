/*
 * Declares the login and account operations a data source provides. Each returns an RxJava
 * Observable of the server reply. passwordLogin emits a parsed JSONObject, and every other method
 * emits the raw response string.
 */
package com.caldanor.comp_user_center.loginregister.presenter;

import io.reactivex.Observable;

import org.json.JSONObject;

public interface LoginDataSource {
    /**
     * LoginPasswordPresenterImpl reads the code field straight from this object, with no parsing
     * of its own.
     */
    Observable<JSONObject> passwordLogin(String strPhone, String strPwd, String strDeviceId);

    Observable<String> quicklyLogin(String strPhone, String strVerfyCode, String strDeviceId);

    Observable<String> doRegister(String strPhone, String strVerfyCode, String strPwd);

    Observable<String> getCode(String string, String phoneZone);

    Observable<String> findPassword(String strPhone, String strVerifyCode);

    Observable<String> doModifyPwd(String strPhone, String strPwd);

    Observable<String> sendImei(String imei);

    Observable<String> passwordRegister(String password, String phone);

    Observable<String> checkVerificationCode(final String phone, final String verifyCode);

    Observable<String> verifyCodeForWallet(String phone);

    Observable<String> getVerifyCodeForWallet();

    Observable<String> getNewPhoneVerifyCode(String phone,  String custId, String type);

    Observable<String> upLoadUserRealLocation();

    Observable<String> updateImei(String mImei);
}
