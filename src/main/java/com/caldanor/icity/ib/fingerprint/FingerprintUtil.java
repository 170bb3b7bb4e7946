/*
 * Wraps a FingerprintIdentify for one context and keeps per-user fingerprint settings in
 * preferences. Instance methods delegate to the identifier, with startIdentify capping attempts at
 * MAX_TIMES. Static methods read and write a JSON array of FingerprintUserBean under
 * KEY_FINGERPRINT_USER. Entries are matched by the current user's phone number from SpHelper.
 */
package com.caldanor.icity.ib.fingerprint;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.util.LoginUtil;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.util.ArrayList;
import java.util.List;

public class FingerprintUtil {
    private FingerprintIdentify fingerprintIdentify;
    private static final int MAX_TIMES = 5;

    public FingerprintUtil(Context context) {
        fingerprintIdentify = new FingerprintIdentify(context);
    }

    public FingerprintIdentify getIdentifier(){
        if (fingerprintIdentify == null){
            throw new RuntimeException("FingerprintUtil must be instanced first!");
        }
        return fingerprintIdentify;
    }

    public boolean isFingerprintEnable() {
        return getIdentifier().isFingerprintEnable();
    }

    public boolean isHardwareEnable(){
        return getIdentifier().isHardwareEnable();
    }

    public boolean isRegisteredFingerprint() {
        return getIdentifier().isRegisteredFingerprint();
    }

    public void startIdentify(BaseFingerprint.IdentifyListener listener){
        // Passes a limit of 5 attempts to the identifier.
        getIdentifier().startIdentify(MAX_TIMES, listener);
    }

    public void cancelIdentify(){
        getIdentifier().cancelIdentify();
    }

    public void resumeIdentify(){
        // Continues identification after cancelIdentify; the auth dialog calls it on every resume
        // after the first.
        getIdentifier().resumeIdentify();
    }

    public static void resetUserData() {
        // Clears the process-wide passed flag.
        FingerprintUserBean.isPersonalChecked = false;
        getCurrentUser();
    }

    public static FingerprintUserBean getCurrentUser() {
        FingerprintUserBean user = null;
        // When no user is logged in, the stored list is never read and the default bean is
        // returned.
        if (LoginUtil.getInstance().isLogin()) {
            String phone = SpHelper.getInstance().getUserInfoBean().getPhoneNum();
            String json = SpHelper.getInstance().readStringPreference(FingerprintUserBean.KEY_FINGERPRINT_USER);
            if (!TextUtils.isEmpty(json)) {
                List<FingerprintUserBean> array = FastJsonUtils.getArray(json, FingerprintUserBean.class);
                // The first entry with a matching phone wins, so any later duplicates are ignored.
                for (FingerprintUserBean bean : array) {
                    if (TextUtils.equals(bean.getPhone(),phone)){
                        user = bean;
                        break;
                    }
                }
            }
        }
        if (user == null) {
            // The default is not saved; intOpen 0 equals INT_FINGERPRINT_CLOSE, and intFirstTime
            // is 1.
            return new FingerprintUserBean(FingerprintUserBean.USER_UNLOGIN, 0, 1);
        }
        return user;
    }


    public static void setCurrentUser(FingerprintUserBean user) {
        // Stays empty when nothing is stored yet, so the first save writes a one-element array.
        List<FingerprintUserBean> array = new ArrayList<>();
        FingerprintUserBean resultUser = null;
        // No login check here, so the entry is keyed by whatever phone SpHelper currently holds.
        String phone = SpHelper.getInstance().getUserInfoBean().getPhoneNum();
        String json = SpHelper.getInstance().readStringPreference(FingerprintUserBean.KEY_FINGERPRINT_USER);
        if (!TextUtils.isEmpty(json)) {
            array = FastJsonUtils.getArray(json, FingerprintUserBean.class);
            for (FingerprintUserBean bean : array) {
                if (TextUtils.equals(bean.getPhone(),phone)){
                    resultUser = bean;
                    break;
                }
            }
        }
        // If entries for phones A and B are stored and the current phone is C, a new entry for C
        // is appended, giving [A, B, C].
        if (resultUser == null) {
            resultUser = new FingerprintUserBean();
            resultUser.setPhone(phone);
            array.add(resultUser);
        }
        // Only the two settings are copied; the argument's phone is ignored, so a default bean
        // with USER_UNLOGIN still updates the current phone's entry.
        resultUser.setIntOpen(user.getIntOpen());
        resultUser.setIntFirstTime(user.getIntFirstTime());
        // The whole list is rewritten on every call, including the entries of other users.
        SpHelper.getInstance().writeToPreferences(FingerprintUserBean.KEY_FINGERPRINT_USER, JSON.toJSONString(array));
        LogProxy.d(ContentValues.TAG,"setCurrentUser: "+
                SpHelper.getInstance().readStringPreference(FingerprintUserBean.KEY_FINGERPRINT_USER));
    }
}
