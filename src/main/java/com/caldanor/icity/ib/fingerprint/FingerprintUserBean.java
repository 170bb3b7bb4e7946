/*
 * Holds fingerprint settings for one user, matched by phone number. FingerprintUtil stores a list
 * of these as JSON under KEY_FINGERPRINT_USER, and the class can also be passed as a Parcelable.
 * intOpen holds one of the INT_FINGERPRINT_* levels and intFirstTime the first-time reminder flag.
 * The static isPersonalChecked marks that a check passed in the current process.
 */
package com.caldanor.icity.ib.fingerprint;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 针对多用户  指纹能力开关还是开的用户指纹设置（指纹验证能力的开关和指纹页是否首次提醒）
 *
 */
public class FingerprintUserBean implements Parcelable {
    /**
     * The key that FingerprintUtil matches against the logged-in user's phone.
     */
    public String phone;
    public int intOpen;

    public int intFirstTime;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIntOpen() {
        return intOpen;
    }

    public void setIntOpen(int intOpen) {
        this.intOpen = intOpen;
    }

    public int getIntFirstTime() {
        return intFirstTime;
    }

    public void setIntFirstTime(int intFirstTime) {
        this.intFirstTime = intFirstTime;
    }

    public FingerprintUserBean() {
    }

    public FingerprintUserBean(String phone, int intOpen, int intFirstTime) {
        this.phone = phone;
        this.intOpen = intOpen;
        this.intFirstTime = intFirstTime;
    }

    /**
     * Must read in the same order writeToParcel writes: phone, intOpen, intFirstTime.
     */
    protected FingerprintUserBean(Parcel in) {
        phone = in.readString();
        intOpen = in.readInt();
        intFirstTime = in.readInt();
    }

    public static final Creator<FingerprintUserBean> CREATOR = new Creator<FingerprintUserBean>() {
        @Override
        public FingerprintUserBean createFromParcel(Parcel in) {
            return new FingerprintUserBean(in);
        }

        @Override
        public FingerprintUserBean[] newArray(int size) {
            return new FingerprintUserBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must be mirrored in the Parcel constructor.
        dest.writeString(phone);
        dest.writeInt(intOpen);
        dest.writeInt(intFirstTime);
    }

    //0关闭 1半开2开
    public static int INT_FINGERPRINT_CLOSE = 0;
    public static int INT_FINGERPRINT_OPEN_HALF = 1;
    public static int INT_FINGERPRINT_OPEN = 2;
    /**
     * Preference key under which the JSON array of all users' entries is stored.
     */
    public static String KEY_FINGERPRINT_USER = "fingerprint_user";
    /**
     * Process-wide, not per user: the fallback auth callback sets it, and
     * FingerprintUtil.resetUserData clears it.
     */
    public static boolean isPersonalChecked;

    /**
     * Phone value of the default bean that getCurrentUser returns when it finds no matching entry.
     */
    public static String USER_UNLOGIN = "user_unlogin";
}
