/*
 * Holds the app user's login state, authentication flag, build type and two locations (a chosen
 * one and a real one), and saves them both as JSON and as an Android Parcel. getUserInfo parses
 * stored JSON and picks a subclass from user_type and is_authenticate, and toJson writes the same
 * keys back, so the two must stay in step. Login, authentication and logout go through static
 * helpers that accept only the matching subclass and throw a RuntimeException otherwise.
 * getTagAndAlias gathers label strings from the login state, build type, location, version and a
 * stored push preference.
 */
package com.caldanor.icity.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.LogProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 用户基础信息
 */

public class UserInfoBean implements Parcelable {

    private static final String TAG="UserInfoBean";
    /**
     * JSON keys shared by toJson and the JSONObject constructor; changing one means JSON written
     * under the old key is no longer read back.
     */
    private static final String KEY_is_authenticate="is_authenticate";
    private static final String KEY_user_type="user_type";
    private static final String KEY_user_use_location="user_use_location";
    private static final String KEY_version="version";
    private static final String KEY_is_user_have_location="is_user_have_location";
    private static final String KEY_user_login_real_citycode="user_real_location_citycode";//用户登录时真实location

    /**
     * Written to neither JSON nor the Parcel; it appears only in toString.
     */
    public boolean isLoginTypeChange=false;
    public int custId = 0;
    /**
     * Integer codes for userType; with source retention they exist only at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface UserType{
        int LOGIN =1;
        int UNLOGIN=2;
    }

    /**
     * Integer codes for appType; only OFFICAL is ever produced when loading from JSON.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface AppType{
        int OFFICAL =1;
        int TEST=2;
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface Sex{
        int MAN =1;
        int WOMAN=2;
        int UNKONW=3;
    }
    public String imgUrl;
    /**
     * The base class returns empty strings, 0 and 未知 from these getters, whatever the fields hold.
     */
    public String getRealName() {
        return "";
    }

    public String getRegisterCityCode() {
        return "";
    }

    public String getInviteCode() {
        return "";
    }

    public int getCustId(){
        return 0;
    }

    public String getPhoneNum() {
        return "";
    }

    public String getIdcard() {
        return "";
    }


    public String getNickName() {
        return "";
    }

    public String getSex() {
        return "未知";
    }

    public String getImgUrl() {
        return "";
    }




    /**
     * Starts as not logged in; the JSON and Parcel readers turn any stored value other than LOGIN
     * into UNLOGIN.
     */
    int userType = UserType.UNLOGIN;
    boolean isAuthenticate;
    /**
     * Kept in JSON under user_real_location_citycode but not written to the Parcel.
     */
    protected String userLoginCityCode="";

    protected String version;
    protected int appType= AppType.OFFICAL;
    /**
     * Created by the no-arg and JSON constructors; the getters, toJson and getTagAndAlias read it
     * without a null check.
     */
    protected UserLocationBean userLocationBean;
    /**
     * Null until setRealLocationBean is called; null is what isGetLocationSuccess reports as
     * failure. It is not stored in JSON.
     */
    protected UserLocationBean realLocationBean;

    protected boolean isUserHaveLocation;


    /**
     * Returns a fresh not-logged-in user for empty input, a subclass chosen by type for valid
     * JSON, and null when the JSON cannot be parsed.
     */
    public static UserInfoBean getUserInfo(String json){
        LogProxy.d(TAG, "getUserInfo() called with: info = [" + json + "]");
        UserInfoBean  userInfoBean=null;
        if(TextUtils.isEmpty(json)){
            userInfoBean=new UnLoginUserInfoBean();
            return userInfoBean;
        }
        try {
            JSONObject jsonObject=new JSONObject(json);
            // optInt gives 0 for a missing key, so JSON without user_type falls to the
            // not-logged-in branch.
            int userType=jsonObject.optInt(KEY_user_type);
            boolean isAuthenticate=jsonObject.optBoolean(KEY_is_authenticate);
            if(userType== UserType.LOGIN){
                // is_authenticate is only looked at for logged-in users; an authenticated flag on
                // a logged-out record still yields UnLoginUserInfoBean.
                if(isAuthenticate){
                    userInfoBean=new AuthUserInfoBean(jsonObject);
                }else{
                    userInfoBean=new LoginUserInfoBean(jsonObject);
                }
            }else{
                userInfoBean=new UnLoginUserInfoBean(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfoBean;
    }

    /**
     * Starts with a fixed default city name and code and a fixed version string.
     */
    public UserInfoBean(){
        userLocationBean=new UserLocationBean("石时办","659001");
        version ="5.2.25";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side corrupts
     * every later field.
     */
    protected UserInfoBean(Parcel in) {
        userLocationBean = in.readParcelable(getClass().getClassLoader());
        realLocationBean=in.readParcelable(getClass().getClassLoader());
        userType = in.readInt() == UserType.LOGIN ? UserType.LOGIN : UserType.UNLOGIN;
        isAuthenticate = in.readByte() != 0;

        version = in.readString();
        appType = in.readInt() == AppType.OFFICAL ? AppType.OFFICAL : AppType.TEST;
        isUserHaveLocation = in.readByte() != 0;
    }

    /**
     * Copies references, so the new object shares the same UserLocationBean instance. userType,
     * isAuthenticate and userLoginCityCode are not copied and keep their defaults (UNLOGIN, false,
     * "").
     */
    UserInfoBean(UserInfoBean userInfoBean){
        this.userLocationBean=userInfoBean.userLocationBean;
        this.realLocationBean=userInfoBean.realLocationBean;
        this.version= userInfoBean.version;
        this.appType= userInfoBean.appType;
        this.isUserHaveLocation=userInfoBean.isUserHaveLocation;
    }

    UserInfoBean(JSONObject jsonObject){
        userType=jsonObject.optInt(KEY_user_type)==UserType.LOGIN?UserType.LOGIN:UserType.UNLOGIN;
        isAuthenticate=jsonObject.optBoolean(KEY_is_authenticate,false);
        version=jsonObject.optString(KEY_version);
        // appType is not kept in JSON, so a user loaded from JSON is always OFFICAL.
        appType=AppType.OFFICAL;
        userLocationBean=new UserLocationBean(jsonObject.optJSONObject(KEY_user_use_location));
        userLoginCityCode=jsonObject.optString(KEY_user_login_real_citycode);
        isUserHaveLocation =jsonObject.optBoolean(KEY_is_user_have_location);
    }

    /**
     * Always recreates a base UserInfoBean, whichever subclass was written, so instanceof checks
     * in login, authenticate and logout fail on an unparcelled object.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userLocationBean,flags);
        dest.writeParcelable(realLocationBean,flags);
        dest.writeInt(userType);
        dest.writeByte((byte) (isAuthenticate ? 1 : 0));
        dest.writeString(version);
        dest.writeInt(appType);
        dest.writeByte((byte) (isUserHaveLocation ? 1 : 0));
    }

    public boolean isLogin(){
        return userType==UserType.LOGIN;
    }

    /**
     * Returns 2 for logged in and authenticated, 1 for logged in only, and 0 otherwise. A
     * logged-out user whose flag is true still gets 0, because isAuthenticate() also requires
     * login.
     */
    public int getStatue() {
        if(isAuthenticate()){
            return  2;
        }else if(isLogin()&&!isAuthenticate){
            return 1;
        }else {
            return 0;
        }
    }

    public boolean isAuthenticate(){
        return isLogin()&&isAuthenticate;
    }

    public boolean isOffical(){
        return appType==AppType.OFFICAL;
    }

    /**
     * Means only that a real location was set; any non-null bean counts, whatever its fields hold.
     */
    public boolean isGetLocationSuccess(){
        LogProxy.i(TAG, "isGetLocationSuccess: "+(realLocationBean!=null));
        return realLocationBean!=null;
    }

    /**
     * On a JSONException the partly filled object is returned. appType and realLocationBean are
     * not written, so they do not survive a round trip.
     */
    public JSONObject toJson(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put(KEY_user_type,userType);
            jsonObject.put(KEY_user_use_location,userLocationBean.toJson());
            jsonObject.put(KEY_version,version);
            jsonObject.put(KEY_is_user_have_location,isUserHaveLocation);
            jsonObject.put(KEY_is_authenticate,isAuthenticate);
            jsonObject.put(KEY_user_login_real_citycode,userLoginCityCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * The set holds one login label, one authentication label when logged in, one build label, the
     * city name and code, the version and the push label. A HashSet keeps only one copy of equal
     * values.
     */
    public Set<String> getTagAndAlias(){
        Set<String> set=new HashSet<>();
        if(isLogin()){
            set.add("已登录");
            if(isAuthenticate()){
                set.add("已认证");
            }else{
                set.add("未认证");
            }
        }else{
            set.add("未登录");
        }

        if(isOffical()){
            set.add("正式版");
        }else{
            set.add("测试版");
        }

        set.add(userLocationBean.cityName);
        set.add(userLocationBean.cityCode);
        set.add(version);
        // Reads the stored isReceivePush flag, which counts as true when it was never saved.
        if(SpHelper.getInstance().readBooleanPreferences("isReceivePush",true)){
            set.add("打开");
        }else{
            set.add("关闭");
        }
        return set;
    }

    /**
     * Changes the existing location bean in place, so any copy made by the copy constructor sees
     * the change too.
     */
    public void setUserLocation(String cityName, String cityCode,double  latitude, double longitude)
    {
        userLocationBean.cityName=cityName;
        userLocationBean.cityCode=cityCode;
        userLocationBean.latitude=latitude;
        userLocationBean.longitude=longitude;
        this.isUserHaveLocation =true;
    }

    public void setUserLocation(String cityName, String cityCode)
    {
        userLocationBean.cityName=cityName;
        userLocationBean.cityCode=cityCode;
        this.isUserHaveLocation =true;
    }

    /**
     * Replaces the reference rather than changing the old bean, so objects still holding the old
     * one keep their values.
     */
    public void setUserLocation(UserLocationBean userLocationBean)
    {
        this.userLocationBean=userLocationBean;
        this.isUserHaveLocation =true;
    }

    public void setRealLocationBean(UserLocationBean realLocationBean) {
        this.realLocationBean = realLocationBean;
    }

    public UserLocationBean getUserLocationBean() {
        return userLocationBean;
    }
    public String getCityCode(){
        return userLocationBean.cityCode;
    }

    /**
     * The phone and custId are forwarded with an empty string as the second argument; anything
     * other than UnLoginUserInfoBean throws.
     */
    public static LoginUserInfoBean login(UserInfoBean userInfoBean,String phone,int custId, @LoginUserInfoBean.RegisterType int registerCityCode,String inviteCode){
        LoginUserInfoBean loginUserInfoBean=null;
        if(userInfoBean instanceof UnLoginUserInfoBean){
            loginUserInfoBean= ((UnLoginUserInfoBean) userInfoBean).login(phone,"",custId,registerCityCode,inviteCode);
        }else{
            throw  new RuntimeException("已登录用户不能重复登录");
        }
        return loginUserInfoBean;
    }
    public static LoginUserInfoBean login(UserInfoBean userInfoBean,String phone,int custId, @LoginUserInfoBean.RegisterType int registerCityCode,String inviteCode,String imgUrl){
        LoginUserInfoBean loginUserInfoBean=null;
        if(userInfoBean instanceof UnLoginUserInfoBean){
            loginUserInfoBean= ((UnLoginUserInfoBean) userInfoBean).login(phone,"",custId,registerCityCode,inviteCode,imgUrl);
        }else{
            throw  new RuntimeException("已登录用户不能重复登录");
        }
        return loginUserInfoBean;
    }


    /**
     * Accepted only for a LoginUserInfoBean; any other type throws before any state changes.
     */
    public static AuthUserInfoBean authenticate(UserInfoBean userInfoBean,String idNum,String realName,String phoneNum,boolean faceRealNameCheck,boolean phoneRealNameCheck){
        AuthUserInfoBean authUserInfoBean=null;
        if(userInfoBean instanceof LoginUserInfoBean){
            authUserInfoBean=((LoginUserInfoBean) userInfoBean).authenticate(idNum,realName,phoneNum,faceRealNameCheck,phoneRealNameCheck);
        }else{
            throw  new RuntimeException("未登录用户不能认证");
        }
        return authUserInfoBean;
    }





    public static UnLoginUserInfoBean logout(UserInfoBean userInfoBean) {
        UnLoginUserInfoBean unLoginUserInfoBean=null;
        //清除缓存
        SpHelper.getInstance().removeValueForKey("chatDraft");
        // AuthUserInfoBean is checked first so that its own logout is used when the object matches
        // both types.
        if(userInfoBean instanceof AuthUserInfoBean){
            unLoginUserInfoBean=((AuthUserInfoBean) userInfoBean).logout();
        }else if(userInfoBean instanceof LoginUserInfoBean){
            unLoginUserInfoBean=((LoginUserInfoBean) userInfoBean).logout();
        }else{
            throw  new RuntimeException("未登录用户不能退出登录");
        }
        return unLoginUserInfoBean;
    }


    public int getUserType(){
        return userType;
    }

    /**
     * Only the exact string "login" logs the user in; null or any other text sets UNLOGIN.
     */
    public void setUserType(String userType){
        this.userType=TextUtils.equals(userType,"login")?UserType.LOGIN:UserType.UNLOGIN;
    }

    public boolean isUserHaveLocation() {
        LogProxy.i(TAG, "isUserHaveLocation: "+isUserHaveLocation);
        return isUserHaveLocation;
    }

    public void setUserHaveLocation(boolean UserHaveLocation) {
        isUserHaveLocation = UserHaveLocation;
    }

    public String getCityName() {
        return userLocationBean.cityName;
    }

    public double getLatitude(){
        return userLocationBean.latitude;
    }

    public double getLongitude(){
        return userLocationBean.longitude;
    }

    public String getLastRealCityCode() {
        return userLoginCityCode;
    }

    public void setLastRealCityCode(String userLoginCityCode) {
        this.userLoginCityCode = userLoginCityCode;
    }

    /**
     * Falls back to the same fixed city code the no-arg constructor uses when no real location is
     * set.
     */
    public String getRealCityCode() {
        return realLocationBean==null?"659001":realLocationBean.cityCode;
    }

    /**
     * Falls back to the chosen location's code, not to a fixed default, when no real location is
     * set.
     */
    public String getRealCityCodeForUpLoad() {
        return (realLocationBean==null?userLocationBean:realLocationBean).cityCode;
    }


    public String getRealCityName() {
        return realLocationBean==null?"石时办":realLocationBean.cityName;
    }
    /**
     * Needs realLocationBean to be set, as reported by isGetLocationSuccess(), since it is read
     * without a null check; the same holds for getRealLongitude.
     */
    public double getRealLatitude(){
        return realLocationBean.latitude;
    }

    public double getRealLongitude(){
        return realLocationBean.longitude;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "userType=" + userType +
                ", isAuthenticate=" + isAuthenticate +
                ", isLoginTypeChange=" + isLoginTypeChange +
                ", version='" + version + '\'' +
                ", appType=" + appType +
                ", userLocationBean=" + userLocationBean +
                ", realLocationBean=" + realLocationBean +
                ", isUserHaveLocation=" + isUserHaveLocation +
                '}';
    }
}
