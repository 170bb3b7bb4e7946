/*
 * Carries three strings, appID, rsa2PrivateKey and pid, between Android components as a
 * Parcelable. The Parcel constructor reads them in the same order that writeToParcel writes them.
 * The two must change together, or the fields will be read into the wrong places.
 */
package com.caldanor.busi_wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description : 支付宝信息bena
 */
public class AlipayInfo implements Parcelable {
    public String appID;
    public String rsa2PrivateKey;
    public String pid;

    public AlipayInfo() {
    }

    protected AlipayInfo(Parcel in) {
        appID = in.readString();
        rsa2PrivateKey = in.readString();
        pid = in.readString();
    }

    /**
     * Used by the Parcel framework to rebuild single objects and arrays from a parcel.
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
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(appID);
        parcel.writeString(rsa2PrivateKey);
        parcel.writeString(pid);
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
