/*
 * Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing. A field added later must be written and read in the same order in both places. The only
 * constructor is protected, so the type is built through CREATOR, by subclasses, or by code in the
 * same package.
 */
package com.caldanor.busi_wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: 账户流水bean
 */
public class BillItemBean implements Parcelable {

    protected BillItemBean(Parcel in) {
    }

    public static final Creator<BillItemBean> CREATOR = new Creator<BillItemBean>() {
        @Override
        public BillItemBean createFromParcel(Parcel in) {
            return new BillItemBean(in);
        }

        @Override
        public BillItemBean[] newArray(int size) {
            return new BillItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
