/*
 * Wallet summary passed between Android components as a Parcelable. It holds a double balance, two
 * int flags and four strings. writeToParcel writes them as a double, then two ints, then the
 * strings in declaration order. The Parcel constructor must read them back in exactly that order,
 * or later fields receive the wrong bytes.
 */
package com.caldanor.busi_wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: 钱包信息bean
 */
public class WalletInfoBean implements Parcelable {
    public double balance;
    /**
     * Stored as an int rather than a boolean, both here and in the parcel.
     */
    public int alipayBinding;
    public int hasWalletPassword;
    public String explainUrl;
    public String nickName;
    public String avatar;
    public String bindingTime;

    /**
     * Leaves balance and the flags at 0 and the strings at null until they are set.
     */
    public WalletInfoBean() {
    }

    protected WalletInfoBean(Parcel in) {
        balance = in.readDouble();
        alipayBinding = in.readInt();
        hasWalletPassword = in.readInt();
        explainUrl = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        bindingTime = in.readString();
    }

    public static final Creator<WalletInfoBean> CREATOR = new Creator<WalletInfoBean>() {
        @Override
        public WalletInfoBean createFromParcel(Parcel in) {
            return new WalletInfoBean(in);
        }

        @Override
        public WalletInfoBean[] newArray(int size) {
            return new WalletInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(balance);
        parcel.writeInt(alipayBinding);
        parcel.writeInt(hasWalletPassword);
        parcel.writeString(explainUrl);
        parcel.writeString(nickName);
        parcel.writeString(avatar);
        parcel.writeString(bindingTime);
    }
}
