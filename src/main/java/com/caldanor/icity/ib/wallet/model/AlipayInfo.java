/*
 * Holds an Alipay app's identifiers and signing key and lets them move between Android components
 * as a Parcelable, writing and reading the three strings in one fixed order.
 */
package com.caldanor.icity.ib.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlipayInfo implements Parcelable {
    public String appID; //应用的唯一标示，需要提前和第三方约定
    public String rsa2PrivateKey; //应用的私钥key，需要提前和第三方约定，用于验签
    public String pid; //用来签名的序列号，同样需要提前和第三方约定

    public AlipayInfo() {
    }

    /**
     * Reads appID, rsa2PrivateKey and pid in the same order writeToParcel writes them; changing
     * one order without the other swaps the values between fields.
     */
    protected AlipayInfo(Parcel in) {
        appID = in.readString();
        rsa2PrivateKey = in.readString();
        pid = in.readString();
    }

    /**
     * Parcel uses this to rebuild single instances and arrays.
     */
    public static final Creator<AlipayInfo> CREATOR = new Creator<AlipayInfo>() {
        @Override
        public AlipayInfo createFromParcel(Parcel in) {
            return new AlipayInfo(in);
        }

        @Override
        public AlipayInfo[] newArray(int size) {
            return new AlipayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appID);
        dest.writeString(rsa2PrivateKey);
        dest.writeString(pid);
    }

    @Override
    public String toString() {
        return "AlipayInfo{" +
                "appID='" + appID + '\'' +
                ", rsa2PrivateKey='" + rsa2PrivateKey + '\'' +
                ", pid='" + pid + '\'' +
                '}';
    }
}
