/*
 * Holds a user's profile, including contact details, identity fields, real-name flags, city
 * account and medals, and flattens it into an Android Parcel. A Parcel carries no field names, so
 * the protected constructor must read fields in the same sequence that writeToParcel writes them.
 * CREATOR connects the two when the object is rebuilt on the receiving side.
 */
package com.caldanor.comp_user_center.userinfo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserPersonalBean implements Parcelable {

    public static final Creator<UserPersonalBean> CREATOR = new Creator<UserPersonalBean>() {
        @Override
        public UserPersonalBean createFromParcel(Parcel in) {
            return new UserPersonalBean(in);
        }

        @Override
        public UserPersonalBean[] newArray(int size) {
            return new UserPersonalBean[size];
        }
    };
    public String imgUrl;
    public String birthday;
    public String mobilePhone;
    public String nickName;
    public String idCard;
    public String sex;
    public String inviteCode;
    public String custName;

    //是否实名
    public String isRealName;
    public int canModify;
    public  int countId;


    public ArrayList<MedalBean> medals;
    public String cityAccount;
    //手机号实名认证
    public boolean phoneRealNameCheck;
    //人脸实名认证
    public boolean faceRealNameCheck;
    //绑定城市编码
    public String registerCityCode;

    public UserPersonalBean() {
    }

    /**
     * Mirrors writeToParcel step by step: nine strings, two ints, two strings, two booleans, then
     * the medal list.
     */
    protected UserPersonalBean(Parcel in) {
        imgUrl = in.readString();
        birthday = in.readString();
        mobilePhone = in.readString();
        nickName = in.readString();
        idCard = in.readString();
        sex = in.readString();
        inviteCode = in.readString();
        custName = in.readString();
        isRealName = in.readString();
        canModify = in.readInt();
        countId = in.readInt();
        cityAccount = in.readString();
        registerCityCode = in.readString();
        // Booleans travel as single bytes, so 1 reads as true and any other byte reads as false.
        faceRealNameCheck = in.readByte() == 1;
        phoneRealNameCheck = in.readByte() == 1 ;
        // readTypedList fills a list that already exists, so one is created first, and each
        // element is rebuilt through MedalBean.CREATOR.
        medals = new ArrayList<>();
        in.readTypedList(medals,MedalBean.CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeString(birthday);
        dest.writeString(mobilePhone);
        dest.writeString(nickName);
        dest.writeString(idCard);
        dest.writeString(sex);
        dest.writeString(inviteCode);
        dest.writeString(custName);
        dest.writeString(isRealName);
        dest.writeInt(canModify);
        dest.writeInt(countId);
        dest.writeString(cityAccount);
        dest.writeString(registerCityCode);
        // The face check is written before the phone check, which matches the order the
        // constructor reads them in.
        dest.writeByte((byte) (faceRealNameCheck ? 1 : 0));
        dest.writeByte((byte) (phoneRealNameCheck ? 1 : 0));
        // The list is written as its size followed by each MedalBean through its own
        // writeToParcel.
        dest.writeTypedList(medals);
    }
}
