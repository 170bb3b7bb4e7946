/*
 * Wraps two MMKV key-value stores behind a singleton created on first use. The common store holds
 * app-wide typed settings, and the user store holds the encrypted user info. importFromSp moves
 * the old icity_config SharedPreferences into the common store once, then relocates the user info
 * into the user store. The decrypted UserInfoBean is cached in memory and shared by
 * getUserInfoBean, refreshUserInfo and the JPush methods, which send the user's tags and alias.
 * The string constants name stored keys and broadcast actions.
 */
package com.caldanor.icity.base.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.bean.UserInfoBean;
import com.caldanor.icity.base.util.AESUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.tencent.mmkv.MMKV;

public class SpHelper {

    private static final String TAG = "SpHelper";

    /**
     * Decrypted user info kept in memory. getUserInfoBean, dealWithImportData and refreshUserInfo
     * fill it, and the two JPush methods read it directly.
     */
    protected UserInfoBean userInfoBean;

    /**
     * Every typed read, write and remove in this class goes to mmkvCommon; only the user-info
     * methods and clearUserPreferences use mmkvUser.
     */
    private MMKV mmkvCommon;
    private MMKV mmkvUser;

    /**
     * LocationManger writes the geocoded address line under this key.
     */
    public static final String KEY_ADDRESS = "address";
    public static final String IS_RECEIVE_PUSH = "isReceivePush";
    public static final String SHOW_MONEY_FLAG = "showMoneyFlag";
    public static final String ISLOGIN = "isLogin";
    public static final String KEY_SIGN_NO = "SIGN_NO";
    /**
     * Holds the AES-encrypted JSON of the user info in the user store; the import moves it there
     * from the common store.
     */
    public static final String KEY_USER_INFO = "USER_INFO";
    public static final String IS_FIRST_INIT = "is_first_init";//第一次打开app
    public static final String IS_FIRST_INIT_FLOATING_BTN = "is_first_init_floating_btn";//第一次打开app,放置floatingBtn
    public static final String ADDRESS_TAG_SELF_DEFINE = "address_tag_self_define";
    public static final String JPUSH_REGISTER_ID = "jPushRegisterId";
    //是否有刘海屏
    public static final String IS_HAVE_NOTCH = "is_have_notch";
    public static final String IS_HAS_OPENED = "is_has_opened";
    //定位最后一次获得的城市名字,定位获取到区code
    public static final String KEY_LOCATION_CITY_CODE = "location_city_code";
    public static final String DARK_MODE = "IS_DARK_MODE";
    public static final String CONTROL_AD_SHOW_BY_COUNTDOWN_TIME = "control_ad_show_by_countdown_time";
    public static final String FIRST_INIT_TIME = "first_init_time";
    //闪屏广告的图片下载链接
    public static final String KEY_IMAGE_AD = "IMAGE_AD";
    //启动页广告图片下载URL
    public static final String KEY_SPLASH_AD_DOWNLOAD = "icity_splash_ad_download";

    public static final String KEY_CHOSED_CITY_CODE = "chosed_city_code";
    public static final String KEY_LOCAL_BUILD_FOR_GUILD = "buildLocal";

    /**
     * 广播
     */
    public static final String BROADCAST_SIGN_ACTION = "sign_in_out";//签到广播
    public static final String BROADCAST_ASK_ACTION = "ai_assistant_action";//弹出提问界面广播
    public static final String BROADCAST_FEEDBACK_ACTION = "ai_assistant_feedback_action";//渲染feedback广播
    public static final String BROADCAST_FEEDBACK_DETAIL_ACTION = "feedback_detail_action";//同步feedback广播
    public static final String BROADCAST_ASSISTANT_LAST_ACTION = "ai_assistant_last_action";//最后一条消息广播
    public static final String BROADCAST_ASSISTANT_JUMP_ACTION = "ai_assistant_jump_action";//智能助手跳转
    public static final String BROADCAST_ASSISTANT_JUMP_TO_LOGIN_ACTION = "ai_assistant_jump_to_login_action";//智能助手跳转登录
    public static final String BROADCAST_FINISH_ACTIVITY_ACTION = "feedback_detail_finish_action";//finish activity
    public static final String BROADCAST_ASSISTANT_EVALUATE = "ai_assistant_evaluate";//ai评价
    public static final String BROADCAST_ASSISTANT_EVALUATE_POSITION = "ai_assistant_evaluate_position";//ai评价位置
    public static final String MSA_SDK_STARTTIME = "msa_sdk_starttime";//msa上次延时读取id的时间戳

    public static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";

    //wifi下后台自动下载
    public static final String ONLY_WIFI_DOWNLOAD_APK_ON_BACKGROUND = "only_wifi_download_apk_on_background";
    public static final String LAST_USER_PHONE = "last_user_phone";
    public static final String LAST_SHOW_UPDATE_TIME = "last_show_update_time";
    public static final String EXIST_NEW_VERSION_APP_ONLINE = "exist_new_version_app_online";

    public static final String LAST_SERVER_TIME_FOR_NOTIFICATION = "last_server_time_for_notification";//应用消息上次拉取时间


    /**
     * Created by the first getInstance call and reused from this static field afterwards.
     */
    private static SpHelper spHelper;

    public static final String KEY_HISTORY_CITYS = "histoty_citys_new";
    public static final String KEY_LAST_CITY_LOGO = "cur_city_logo_3_7_0";
    public static final String KEY_HISTOTY_CITY = "history_city_3_7_0";
    public static final String IS_FIRST_GET_HOMEPAGE = "is_first_get_homepage";//是否第一次拉取homePage
    public static final String KEY_LOCAL_BUILD = "local_build";
    public static final String KEY_LOCATION_LAST_TIME = "location_last_time";

    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_IS_REAL_DEVICE_ID = "IS_REAL_DEVICE_ID";
    public static final String KEY_DEVICE_ID = "DEVICE_ID";
    public static final String KEY_IS_RECEIVE_PUSHTOKEN = "IS_RECEIVE_PUSHTOKEN";

    /**
     * Opens both stores by ID, so MMKV must already be initialized when getInstance is first
     * called.
     */
    protected SpHelper() {
        mmkvCommon = MMKV.mmkvWithID("icity_common");
        mmkvUser = MMKV.mmkvWithID("icity_us");
    }

    public static SpHelper getInstance() {
        if (spHelper == null) {
            spHelper = new SpHelper();
        }
        return spHelper;
    }

    /**
     * Migrates the legacy SharedPreferences file into the common store, logs how long the copy
     * took, then passes the store to dealWithImportData.
     */
    public void importFromSp(BaseApplication application) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("icity_config", Context.MODE_PRIVATE);
        // Runs only while the old file still has entries; because it is cleared below, later calls
        // find it empty and do nothing.
        if (sharedPreferences != null && sharedPreferences.getAll() != null && sharedPreferences.getAll().size() > 0) {
            long start = System.currentTimeMillis();
            LogProxy.w(TAG, "start=" + start);
            MMKV mmkv = getCommonData();
            mmkv.importFromSharedPreferences(sharedPreferences);
            // apply writes the clear in the background; the data is already in MMKV by now.
            sharedPreferences.edit().clear().apply();
            long end = System.currentTimeMillis();
            LogProxy.w(TAG, "[end=" + end + " ,dt=" + (end - start) + "]");
            dealWithImportData(mmkv);
        }
    }

    /**
     * Moves the encrypted user info out of the common store into the user store, where the other
     * user-info methods look for it. It then fills the cache by decrypting it and deletes the
     * common copy. It does nothing when no user info was imported.
     */
    private void dealWithImportData(MMKV mmkv) {
        String userInfo = mmkv.decodeString(KEY_USER_INFO);
        if (!TextUtils.isEmpty(userInfo)) {
            MMKV usMmkv = getUserData();
            usMmkv.encode(KEY_USER_INFO, userInfo);

            userInfoBean = UserInfoBean.getUserInfo(AESUtils.userInfoDecrypt(userInfo));

            mmkv.removeValueForKey(KEY_USER_INFO);
        }
    }

    //公共的用mmkv_common
    private MMKV getCommonData() {
        return mmkvCommon;
    }

    //用户数据的用mmkv_user
    private MMKV getUserData() {
        return mmkvUser;
    }

    /**
     * Loads the cache only on the first call. A stored value is decrypted before parsing, while a
     * missing one passes the empty string straight to UserInfoBean.getUserInfo. Clearing the
     * stores later leaves the cached bean in place.
     */
    public UserInfoBean getUserInfoBean() {
        if (null == userInfoBean) {
            String userInfoJson = mmkvUser.decodeString(KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(userInfoJson)) {
                userInfoBean = UserInfoBean.getUserInfo(AESUtils.userInfoDecrypt(userInfoJson));
            } else {
                userInfoBean = UserInfoBean.getUserInfo(userInfoJson);
            }
        }
        return userInfoBean;
    }

    /**
     * Ignores null. Otherwise it stores the bean as encrypted JSON, replaces the cache and sends
     * its tags and phone-number alias to JPush.
     */
    public void refreshUserInfo(UserInfoBean userInfoBean) {
        if (userInfoBean == null) return;
        MMKV mmkv = getUserData();
        mmkv.encode(SpHelper.KEY_USER_INFO, AESUtils.userInfoEncrypt(userInfoBean.toJson().toString()));
        this.userInfoBean = userInfoBean;
        JPushInterface.setTags(BaseApplication.getInstance(), 0, userInfoBean.getTagAndAlias());
        JPushInterface.setAlias(BaseApplication.getInstance(), 0, userInfoBean.getPhoneNum());
    }

    public void writeToPreferences(String key, String value) {
        mmkvCommon.encode(key, value);
    }

    public String readStringPreference(String key) {
        // A missing key reads as an empty string.
        return mmkvCommon.decodeString(key, "");
    }

    public String readStringPreference(String key, String defValue) {
        return mmkvCommon.decodeString(key, defValue);
    }

    public void writeToPreferences(String key, int value) {
        mmkvCommon.encode(key, value);
    }

    public int readIntPreference(String key, int defValue) {
        return mmkvCommon.decodeInt(key, defValue);
    }

    public int readIntPreference(String key) {
        // A missing key reads as -1, the same as a stored -1.
        return mmkvCommon.decodeInt(key, -1);
    }

    public void writeToPreferences(String key, double value) {
        mmkvCommon.encode(key, value);
    }

    public double readDoublePreferences(String key, double defValue) {
        return mmkvCommon.decodeDouble(key, defValue);
    }

    public void writeToPreferences(String key, float value) {
        mmkvCommon.encode(key, value);
    }

    public void readFloatPreferences(String key, float defValue) {
        mmkvCommon.decodeFloat(key, defValue);
    }

    public void writeToPreferences(String key, boolean value) {
        mmkvCommon.encode(key, value);
    }

    public boolean readBooleanPreferences(String key, boolean defValue) {
        return mmkvCommon.decodeBool(key, defValue);
    }

    public void writeToPreferences(String key, long value) {
        mmkvCommon.encode(key, value);
    }

    public long readLongPreferences(String key, long defValue) {
        return mmkvCommon.decodeLong(key, defValue);
    }

    public void writeToPreferences(String key, byte[] bytes) {
        mmkvCommon.encode(key, bytes);
    }

    public byte[] readBytesPreferences(String key) {
        return mmkvCommon.decodeBytes(key);
    }

    public void removeValueForKey(String key) {
        mmkvCommon.removeValueForKey(key);
    }

    public void clearCommonPreferences() {
        // Wipes every common key, such as dark mode and the stored address.
        mmkvCommon.clearAll();
    }

    public void clearUserPreferences() {
        mmkvUser.clearAll();
    }

    /**
     * Clears both stores; the in-memory userInfoBean is not reset.
     */
    public void clearPreferences() {
        clearCommonPreferences();
        clearUserPreferences();
    }

    public void setDarkMode(boolean isDarkMode) {
        writeToPreferences(DARK_MODE, isDarkMode);
    }

    public boolean isDarkMode() {
        // Reads false until setDarkMode has stored a value.
        return readBooleanPreferences(DARK_MODE, false);
    }

    //刷新极光推送的标签与别名
    public void refreshJPushInfo() {
        // Reads the field directly, so the bean must already be loaded through getUserInfoBean,
        // refreshUserInfo or the import. The 0 is the sequence number that JPush passes back to
        // its callbacks.
        JPushInterface.setTags(BaseApplication.getInstance(), 0, userInfoBean.getTagAndAlias());
        JPushInterface.setAlias(BaseApplication.getInstance(), 0, userInfoBean.getPhoneNum());
    }

    //刷新极光推送的标签与别名
    public void updateTagsAndAlias() {
        // Makes the same two calls, with the same precondition, as refreshJPushInfo.
        JPushInterface.setTags(BaseApplication.getInstance(), 0, userInfoBean.getTagAndAlias());
        JPushInterface.setAlias(BaseApplication.getInstance(), 0, userInfoBean.getPhoneNum());

    }
}
