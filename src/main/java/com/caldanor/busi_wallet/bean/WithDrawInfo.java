/*
 * Withdraw setup data passed as a Parcelable: nickname, avatar, default amount, drawing unit and
 * the lower limit per withdrawal. All of them are Strings, so amounts and limits need parsing by
 * whoever uses them. writeToParcel and the Parcel constructor handle the five fields in the same
 * order, and they must stay matched.
 */
package com.caldanor.busi_wallet.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description : 提现信息bena
 */
public class WithDrawInfo implements Parcelable {

    public String nickName;
    public String avatar;
    public String defaultAmount;
    public String drawingUnit;


    public String lowerLimitEach;


    public WithDrawInfo() {
    }

    /**
     * Read order must mirror writeToParcel exactly.
     */
    protected WithDrawInfo(Parcel in) {
        nickName = in.readString();
        avatar = in.readString();
        defaultAmount = in.readString();
        drawingUnit = in.readString();
        lowerLimitEach = in.readString();
    }

    public static final Creator<WithDrawInfo> CREATOR = new Creator<WithDrawInfo>() {
        @Override
        public WithDrawInfo createFromParcel(Parcel in) {
            return new WithDrawInfo(in);
        }

        @Override
        public WithDrawInfo[] newArray(int size) {
            return new WithDrawInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(nickName);
        parcel.writeString(avatar);
        parcel.writeString(defaultAmount);
        parcel.writeString(drawingUnit);
        parcel.writeString(lowerLimitEach);
    }


}
