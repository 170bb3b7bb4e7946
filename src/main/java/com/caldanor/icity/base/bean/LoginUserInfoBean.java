/*
 * Logged-in user record that extends the base user info with phone, nickname, gender, customer id
 * and profile fields. It is built from a base record, from JSON or from a Parcel, and writes back
 * to both with matching keys and field order. The package-private fields are set directly by
 * UnLoginUserInfoBean.login and read by AuthUserInfoBean's copy constructor; this is how state
 * moves between the three user kinds. logout and authenticate return new objects instead of
 * changing this one.
 */
package com.caldanor.icity.base.bean;

import android.os.Parcel;
import android.text.TextUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息->登录用户
 */
public class LoginUserInfoBean extends UserInfoBean {
    private static final String KEY_phone_num = "phone_num";//登陆账号(手机号码)
    private static final String KEY_nick_name = "nick_name";//昵称
    private static final String KEY_cust_id = "custId";//客户id（用户id）
    private static final String KEY_is_password = "isPassWord";//密码标志
    private static final String KEY_sex = "sex";//性别
    private static final String KEY_city_account = "cityAccount";//城市通行证号
    private static final String KEY_img_url = "imgUrl";//头像路径
    private static final String KEY_REGISTER_CITY_CODE = "registerCityCode";//注册时 cityCode
    private static final String KEY_INVITE_CODE = "inviteCode";//邀请码

    /**
     * Package-private so the sibling beans in this package can set it directly during state
     * changes.
     */
    String phoneNum;//登陆账号(手机号码)
    protected String nickName;//昵称
    /**
     * Gender code is 1 male, 2 female, 3 unknown; the JSON constructor and setSex map every other
     * input to 3.
     */
    protected int sex;//性别 1男 2女 3未知

    String cityAccount;//城市通行证号
    String imgUrl;//头像路径
    String isPassword;//密码标志
    String registerCityCode;//注册城市CODE
    String inviteCode;//邀请码

    // 注册时的城市类型
    public @interface RegisterType {
    }

    /**
     * Marks the result as logged in (userType 1) and not authenticated; the fields declared here
     * stay null until the caller assigns them.
     */
    LoginUserInfoBean(UserInfoBean my) {
        super(my);
        userType = 1;
        isAuthenticate = false;
    }

    LoginUserInfoBean(JSONObject jsonObject) {
        super(jsonObject);

        // These keys match the ones toJson writes, so a toJson result can be read back here.
        phoneNum = jsonObject.optString(KEY_phone_num);
        nickName = jsonObject.optString(KEY_nick_name);
        custId = jsonObject.optInt(KEY_cust_id);
        isPassword = jsonObject.optString(KEY_is_password);

        // A missing or 0 sex value gives optInt 0 and falls to the default, storing 3 (unknown).
        switch (jsonObject.optInt(KEY_sex)) {
            case 1:
                sex = 1;
                break;
            case 2:
                sex = 2;
                break;
            default:
                sex = 3;
                break;
        }
        cityAccount = jsonObject.optString(KEY_city_account);
        imgUrl = jsonObject.optString(KEY_img_url);
        registerCityCode = jsonObject.optString(KEY_REGISTER_CITY_CODE);
        inviteCode = jsonObject.optString(KEY_INVITE_CODE); //邀请码
    }

    /**
     * Read order must match writeToParcel exactly: superclass fields first, then these nine
     * fields in the same sequence.
     */
    LoginUserInfoBean(Parcel in) {
        super(in);
        phoneNum = in.readString();
        nickName = in.readString();
        custId = in.readInt();
        isPassword = in.readString();
        sex = in.readInt();
        cityAccount = in.readString();
        imgUrl = in.readString();
        registerCityCode = in.readString();
        inviteCode = in.readString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must stay identical to the Parcel constructor; a new field has to go in at
        // the same position in both.
        super.writeToParcel(dest, flags);
        dest.writeString(phoneNum);
        dest.writeString(nickName);
        dest.writeInt(custId);
        dest.writeString(isPassword);
        dest.writeInt(sex);
        dest.writeString(cityAccount);
        dest.writeString(imgUrl);
        dest.writeString(registerCityCode);
        dest.writeString(inviteCode);
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = super.toJson();
        // A JSONException is only printed, so later keys may be missing from the returned object.
        try {
            object.put(KEY_phone_num, phoneNum);
            object.put(KEY_nick_name, nickName);
            object.put(KEY_cust_id, custId);
            object.put(KEY_is_password, isPassword);
            object.put(KEY_sex, sex);
            object.put(KEY_city_account, cityAccount);
            object.put(KEY_img_url, imgUrl);
            object.put(KEY_REGISTER_CITY_CODE, registerCityCode);
            object.put(KEY_INVITE_CODE, inviteCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public Set<String> getTagAndAlias() {
        Set<String> tag = super.getTagAndAlias();
        // Adds a gender tag; the unknown case uses a different label from the one getSex returns.
        tag.add(sex == 2 ? "女" : sex == 1 ? "男" : "性别未知");
        return tag;
    }

    @Override
    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    //登出状态转换
    public UnLoginUserInfoBean logout() {
        // Returns a new unlogged bean that keeps custId through its constructor, and leaves this
        // object as it is.
        return new UnLoginUserInfoBean(this);
    }

    AuthUserInfoBean authenticate(String idNum,
                                  String realName,
                                  String phoneNum,
                                  boolean faceRealNameCheck,
                                  boolean phoneRealNameCheck) {
        // A null phone becomes an empty string, so realPhoneNum is never null after
        // authentication; the other values are stored as given.
        if (phoneNum == null) {
            phoneNum = "";
        }
        // Returns a new authenticated bean and leaves this one unchanged.
        AuthUserInfoBean authUserInfoBean = new AuthUserInfoBean(this);
        authUserInfoBean.idNum = idNum;
        authUserInfoBean.realName = realName;
        authUserInfoBean.realPhoneNum = phoneNum;
        authUserInfoBean.faceRealNameCheck = faceRealNameCheck;
        authUserInfoBean.phoneRealNameCheck = phoneRealNameCheck;
        return authUserInfoBean;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getSex() {
        return sex == 2 ? "女" : sex == 1 ? "男" : "未知";
    }

    public void setSex(String sex) {
        // Null or any text other than the two gender labels maps to 3.
        this.sex = android.text.TextUtils.equals(sex, "男") ? 1 :
                android.text.TextUtils.equals(sex, "女") ? 2 :
                        3;
    }

    public boolean isPassword() {
        // True only when the stored flag is exactly "1"; null or "0" give false.
        return android.text.TextUtils.equals("1", isPassword);
    }

    @Override
    public int getCustId() {
        return custId;
    }

    public void setCityAccount(String cityAccount) {
        this.cityAccount = cityAccount;
    }

    public String getCityAccount() {
        return cityAccount;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    public void setIsPassword(String isPassword) {
        this.isPassword = isPassword;
    }

    @Override
    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    @Override
    public String getRegisterCityCode() {
        return registerCityCode;
    }

    public void setRegisterCityCode(String registerCityCode) {
        this.registerCityCode = registerCityCode;
    }

    @Override
    public String toString() {
        return super.toString() + "LoginUserInfoBean{" +
                "phoneNum='" + phoneNum + '\'' +
                ", nickName='" + nickName + "'" +
                ", sex=" + sex + "'" +
                ", isPassword='" + isPassword + '\'' +
                ", custId=" + custId +
                ", cityAccount=" + cityAccount +
                ", imgUrl=" + imgUrl + "'" +
                ", registerCityCode=" + registerCityCode +
                ", inviteCode=" + inviteCode +
                '}';
    }
}
