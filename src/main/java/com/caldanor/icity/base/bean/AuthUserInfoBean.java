/*
 * Authenticated user record that adds ID card, real name, real phone and two verification flags to
 * the logged-in user. It is built from a logged-in bean, from JSON or from a Parcel. Both toJson
 * and writeToParcel write its extra fields after the parent's, so each format reads back in the
 * same order. logout turns it back into an unlogged record.
 */
package com.caldanor.icity.base.bean;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证用户信息
 */
public class AuthUserInfoBean extends LoginUserInfoBean {
    private static final String KEY_id_num = "id_num";//认证 身份证
    private static final String KEY_real_name = "real_name";//认证 真实姓名
    private static final String KEY_real_phone = "real_phone";//认证 真实手机
    private static final String KEY_FACE = "face_verify";
    private static final String KEY_PHONE = "phone_verify";

    public String idNum;//认证 身份证
    public String realName;//认证 真实姓名
    public String realPhoneNum;//认证 真实手机
    public boolean faceRealNameCheck;//人脸认证实名 true
    public boolean phoneRealNameCheck;//手机号认证实名 true

    AuthUserInfoBean(LoginUserInfoBean my) {
        // The parent copy constructor sets userType 1 and isAuthenticate false; the fields are
        // then copied and isAuthenticate is switched to true last.
        super(my);
        this.phoneNum = my.phoneNum;
        this.nickName = my.nickName;
        this.isPassword = my.isPassword;
        this.sex = my.sex;
        this.registerCityCode = my.registerCityCode;
        this.custId = my.custId;
        this.imgUrl = my.imgUrl;
        this.cityAccount = my.cityAccount;
        this.inviteCode = my.inviteCode;

        this.userType = 1;
        this.isAuthenticate = true;
    }

    AuthUserInfoBean(JSONObject object) {
        super(object);
        // For missing keys, optString yields an empty string and optBoolean yields false, so
        // absent fields never stay null here.
        this.idNum = object.optString(KEY_id_num);
        this.realName = object.optString(KEY_real_name);
        this.realPhoneNum = object.optString(KEY_real_phone);
        this.faceRealNameCheck = object.optBoolean(KEY_FACE);
        this.phoneRealNameCheck = object.optBoolean(KEY_PHONE);
    }

    protected AuthUserInfoBean(Parcel in) {
        super(in);
        // Read order mirrors writeToParcel: parent fields first, then three strings, then the two
        // flag bytes.
        idNum = in.readString();
        realName = in.readString();
        realPhoneNum = in.readString();
        //boolean以byte读取
        faceRealNameCheck = in.readByte() == 1;
        phoneRealNameCheck = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(idNum);
        dest.writeString(realName);
        dest.writeString(realPhoneNum);
        //boolean以byte写入
        dest.writeByte((byte) (faceRealNameCheck ? 1 : 0));
        dest.writeByte((byte) (phoneRealNameCheck ? 1 : 0));
    }

    @Override
    public JSONObject toJson() {
        // Adds five keys to the parent's JSON; a JSONException is only printed, so the object may
        // come back without some of them.
        JSONObject object = super.toJson();
        try {
            object.put(KEY_id_num, idNum);
            object.put(KEY_real_name, realName);
            object.put(KEY_real_phone, realPhoneNum);
            object.put(KEY_FACE, faceRealNameCheck);
            object.put(KEY_PHONE, phoneRealNameCheck);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String getRealName() {
        return realName;
    }

    @Override
    public String getIdcard() {
        return idNum;
    }

    @Override
    public UnLoginUserInfoBean logout() {
        // The new unlogged bean is built through the base copy constructor, so none of the
        // authentication fields above carry over as its own.
        return new UnLoginUserInfoBean(this);
    }

    @Override
    public String toString() {
        return super.toString() + "AuthUserInfoBean{" +
                "idNum='" + idNum + '\'' +
                ", realName='" + realName + '\'' +
                ", realPhoneNum='" + realPhoneNum + '\'' +
                ", faceRealNameCheck='" + faceRealNameCheck + '\'' +
                ", phoneRealNameCheck='" + phoneRealNameCheck + '\'' +
                '}';
    }
}
