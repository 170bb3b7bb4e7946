/*
 * Carries the wallet summary (balance, binding and password flags, page link, nickname, avatar and
 * binding time) and makes it Parcelable by writing a double, two ints and four strings in a fixed
 * sequence.
 */
package com.caldanor.icity.ib.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletInfoBean implements Parcelable{
    public double balance; //余额
    public int alipayBinding; //支付宝是否绑定，0:未绑定，1:已绑定
    public int hasWalletPassword;//是否有钱包密码，0:无密码，1:有密码
    public String explainUrl; //带参数的绑定的页面链接地址
    public String nickName; //昵称
    public String avatar; //用户头像
    public String bindingTime; //绑定的时间

    public WalletInfoBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: double, int, int, then four
     * strings; any mismatch shifts every later value.
     */
    protected WalletInfoBean(Parcel in) {
        balance = in.readDouble();
        alipayBinding = in.readInt();
        hasWalletPassword = in.readInt();
        explainUrl = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        bindingTime = in.readString();
    }

    /**
     * Parcel calls createFromParcel to rebuild one instance and newArray to allocate arrays.
     */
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(balance);
        dest.writeInt(alipayBinding);
        dest.writeInt(hasWalletPassword);
        dest.writeString(explainUrl);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(bindingTime);
    }
}
