/*
 * Holds one splash advertisement and converts it between three forms: a server JSONObject, an
 * Android Parcel and a JSON string. The type field decides which extra data travels with it: news
 * items carry an article id, app items a nested IcityBean, and web items an IcityBean built from
 * flat keys. getAdImagePath maps the ad to a local cache file chosen by screen shape. equals
 * identifies an ad by its city, image URLs, type and id.
 */
package com.caldanor.icity.shihezi.modules.splash.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FastJsonUtils;
import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.model.IcityBean;

import org.json.JSONException;
import org.json.JSONObject;

public class AdImageBean implements Parcelable {

    private static final String TAG = "AdImageBean";
    @SuppressWarnings("unused")
    private static final String KEY_APP_TYPE = "appType";
    @SuppressWarnings("unused")
    private static final String KEY_img_url = "imgUrl";
    @SuppressWarnings("unused")
    private static final String KEY_long_img_url = "longImgUrl";
    @SuppressWarnings("unused")
    private static final String KEY_title = "relTitle";
    @SuppressWarnings("unused")
    private static final String KEY_city_code = "cityCode";
    @SuppressWarnings("unused")
    private static final String KEY_ID = "id";
    @SuppressWarnings("unused")
    private static final String KEY_DESCRIPTION = "description";
    @SuppressWarnings("unused")
    private static final String KEY_GOTO_URL = "gotoUrl";
    @SuppressWarnings("unused")
    private static final String KEY_IS_SHARE = "isShare";
    @SuppressWarnings("unused")
    private static final String KEY_SHARED_URL = "shareUrl";
    @SuppressWarnings("unused")
    private static final String KEY_LEVEL = "level";
    @SuppressWarnings("unused")
    private static final String KEY_TYPE = "type";
    @SuppressWarnings("unused")
    private static final String KEY_IS_ONLINE = "online";
    @SuppressWarnings("unused")
    private static final String KEY_IS_SUPPORT_SHORTCUT = "isSupportShortcut";
    @SuppressWarnings("unused")
    private static final String KEY_IS_SHOW_TOP_TITLE = "isShowTopTitle";
    /**
     * The nested key is read as an object for news ads and as a JSON string for app ads, and is
     * not used for web ads, whose fields sit at top level.
     */
    @SuppressWarnings("unused")
    private static final String KEY_ICITY_BEAN = "value";
    public static final String TYPE_NONE = "none";
    public static final String TYPE_NEW = "news";
    public static final String TYPE_APP = "app";
    public static final String TYPE_WEB = "web";
    public static final String TYPE_ADVERT = "advert";
    public String advertState;
    public String advert_name, comment;
    public String type, imgUrl, longImgUrl, relTitle, cityCode, appType;//都有的属性
    public String description, gotoUrl, isShare, shareUrl, isShowTopTitle;
    public String isSupportShortcut;
    /**
     * Filled only for news ads; it stays 0 for other types, and equals still compares it.
     */
    public int id;//news 类型下的属性 文章id
    public int online;
    public int level;
    /**
     * Set only for app and web ads and null otherwise; toJsonStr reads it for those two types.
     */
    public IcityBean value;
    /**
     * Travels only through the Parcel; neither the JSONObject constructor nor toJsonStr touches
     * it.
     */
    public float jumpDisable;

    public AdImageBean() {
    }

    public AdImageBean(JSONObject object) {
        LogProxy.i(TAG, "AdImageBean: " + object);
        type = object.optString(KEY_TYPE);
        // The news id comes from the nested value object when present, else from the top-level id,
        // which is where toJsonStr writes it.
        if (TextUtils.equals(type, TYPE_NEW)) {
            if (object.has(KEY_ICITY_BEAN) && object.optJSONObject(KEY_ICITY_BEAN) != null) {
                id = object.optJSONObject(KEY_ICITY_BEAN).optInt(KEY_ID);
            } else {
                id = object.optInt(KEY_ID);
            }
        } else if (TextUtils.equals(type, TYPE_APP)) {
            // The nested value is read as a string and parsed by FastJsonUtils, matching
            // toJsonStr, which stores value.toJsonStr() as a string.
            value = FastJsonUtils.getObject(object.optString(KEY_ICITY_BEAN), IcityBean.class);
        } else if (TextUtils.equals(type, TYPE_WEB)) {
            // Web ads have no nested object, so the IcityBean is assembled from top-level keys;
            // relTitle becomes its name.
            value = new IcityBean();
            value.setGotoUrl(object.optString(KEY_GOTO_URL));
            value.setDescription(object.optString(KEY_DESCRIPTION));
            value.setIsShare(object.optString(KEY_IS_SHARE));
            value.setShareUrl(object.optString(KEY_SHARED_URL));
            value.setLevel(object.optInt(KEY_LEVEL));
            value.setType(type);
            value.setName(object.optString(KEY_title));
            value.isSupportShortcut = object.optString(KEY_IS_SUPPORT_SHORTCUT);
            value.isShowTopTitle = object.optString(KEY_IS_SHOW_TOP_TITLE);
        }
        // These common fields are read for every type; optString yields an empty string and optInt
        // yields 0 for missing keys.
        imgUrl = object.optString(KEY_img_url);
        longImgUrl = object.optString(KEY_long_img_url);
        relTitle = object.optString(KEY_title);
        cityCode = object.optString(KEY_city_code);
        online = object.optInt(KEY_IS_ONLINE);
        appType = object.optString(KEY_APP_TYPE);
    }

    /**
     * The read order must mirror writeToParcel exactly, including the type-dependent middle field
     * and the trailing jumpDisable; any mismatch shifts every later value.
     */
    protected AdImageBean(Parcel in) {
        type = in.readString();
        imgUrl = in.readString();
        longImgUrl = in.readString();
        relTitle = in.readString();
        cityCode = in.readString();
        online = in.readInt();
        appType = in.readString();
        if (TextUtils.equals(type, TYPE_NEW)) {
            id = in.readInt();
        } else if (TextUtils.equals(type, TYPE_APP) || TextUtils.equals(type, TYPE_WEB)) {
            value = in.readParcelable(IcityBean.class.getClassLoader());
        }
        jumpDisable = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(imgUrl);
        dest.writeString(longImgUrl);
        dest.writeString(relTitle);
        dest.writeString(cityCode);
        dest.writeInt(online);
        dest.writeString(appType);
        // The conditional field is written only for news, app or web ads; for none, advert or any
        // other type nothing is written here, and the Parcel constructor skips it the same way.
        if (TextUtils.equals(type, TYPE_NEW)) {
            dest.writeInt(id);
        } else if (TextUtils.equals(type, TYPE_APP) || TextUtils.equals(type, TYPE_WEB)) {
            dest.writeParcelable(value, flags);
        }
        dest.writeFloat(jumpDisable);
    }

    public static final Creator<AdImageBean> CREATOR = new Creator<AdImageBean>() {
        @Override
        public AdImageBean createFromParcel(Parcel in) {
            return new AdImageBean(in);
        }

        @Override
        public AdImageBean[] newArray(int size) {
            return new AdImageBean[size];
        }
    };

    /**
     * The ratio is width over height, and a value below 9:16 (0.5625) selects the long image.
     * Example: 1080x2340 gives 0.4615, so longImgUrl is used; 1080x1920 gives exactly 0.5625,
     * which is not below the limit, so imgUrl is used. The file name is cityCode, a dash, then the
     * MD5 of the chosen URL.
     */
    public String getAdImagePath() {
        float ratio = (float) DeviceUtil.getDeviceScreenWidth(BaseApplication.getInstance()) / DeviceUtil.getDeviceScreenHeight(BaseApplication.getInstance());
        if (ratio < 0.5625f) {
            return FileUtils.getAdImagePath() + cityCode + "-" + EncryptUtil.md5(longImgUrl);
        } else {
            return FileUtils.getAdImagePath() + cityCode + "-" + EncryptUtil.md5(imgUrl);
        }
    }

    /**
     * Builds the JSON form that the JSONObject constructor reads back. A JSONException is only
     * printed, and the partly filled object is still returned.
     */
    public String toJsonStr() {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
            object.put(KEY_img_url, imgUrl);
            object.put(KEY_long_img_url, longImgUrl);
            object.put(KEY_APP_TYPE, appType);
            object.put(KEY_title, relTitle);
            object.put(KEY_city_code, cityCode);
            object.put(KEY_IS_ONLINE, online);
            if (TextUtils.equals(type, TYPE_NEW)) {
                object.put(KEY_ID, id);
            } else if (TextUtils.equals(type, TYPE_APP)) {
                object.putOpt(KEY_ICITY_BEAN, value.toJsonStr());
            } else if (TextUtils.equals(type, TYPE_WEB)) {
                object.put(KEY_GOTO_URL, value.gotoUrl);
                object.put(KEY_DESCRIPTION, value.getDescription());
                object.put(KEY_IS_SHARE, value.isShare);
                object.put(KEY_SHARED_URL, value.shareUrl);
                object.put(KEY_LEVEL, value.getLevel());
                // For web ads, type and relTitle are overwritten with the IcityBean's type and
                // name, which the constructor set from these same keys.
                object.put(KEY_TYPE, value.type);
                object.put(KEY_title, value.getName());
                object.put(KEY_IS_SHOW_TOP_TITLE, value.isShowTopTitle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Two ads match on city code, both image URLs, type and id; value, online, appType and all
        // other fields are ignored.
        boolean result = false;
        if (obj != null && obj instanceof AdImageBean) {
            try {
                result = TextUtils.equals(cityCode, ((AdImageBean) obj).cityCode) &&
                        TextUtils.equals(imgUrl, ((AdImageBean) obj).imgUrl) &&
                        TextUtils.equals(longImgUrl, ((AdImageBean) obj).longImgUrl) &&
                        TextUtils.equals(type, ((AdImageBean) obj).type) &&
                        this.id == ((AdImageBean) obj).id;
            } catch (Exception ignore) {
            }
        }
        return result;
    }
}
