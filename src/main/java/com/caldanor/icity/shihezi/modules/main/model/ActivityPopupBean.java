/*
 * Holds a popup record for the main screen: top-level message, error, time and interval values,
 * plus an IcityBean built from a nested icityBean object. The nested object's type decides which
 * of its fields are copied. The record is built from JSON, passed between components as a
 * Parcelable and written back out with toJson. The parcel carries message, error, time, mInterval,
 * mIcityBean and type in that order, so cityName, place and advertState are lost after parcelling.
 * toJson writes only the first five of those.
 */
package com.caldanor.icity.shihezi.modules.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.ib.model.IcityBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPopupBean implements Parcelable{
    public static final String KEY_message = "message";
    public static final String KEY_error = "error";
    public static final String KEY_server_time = "time";
    public static final String KEY_interval = "interval";
    public static final String KEY_icityBean = "icityBean";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_IMG_URL = "imageUrl";
    public static final String KEY_GOTO_URL = "gotoUrl";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_SHARED_URL = "shareUrl";
    public static final String KEY_IS_SHARE = "isShare";
    public static final String KEY_SECURITY = "security";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_IS_SHOW_TOP_TITLE = "isShowTopTitle";

    private static final String KEY_IS_SUPPORT_SHORTCUT = "isSupportShortcut";

    public String message;
    public String error;
    public String time;
    public int mInterval;
    /**
     * Starts as an empty IcityBean so the JSON constructor can fill it; the parcel constructor
     * replaces it with the one read back.
     */
    public IcityBean mIcityBean = new IcityBean();
    /**
     * Read from the stored user info at parse time, not from the JSON.
     */
    public String cityName;

    public String type;//活动类型
    public String place;
    /**
     * place is set only for the advert and applet types and advertState only for advert; otherwise
     * both stay null.
     */
    public String advertState;

    /**
     * Leaves every field at its default except mIcityBean, which is already an empty IcityBean.
     */
    public ActivityPopupBean() {

    }
    public static final Creator<ActivityPopupBean> CREATOR = new Creator<ActivityPopupBean>() {
        @Override
        public ActivityPopupBean createFromParcel(Parcel source) {
            return new ActivityPopupBean(source);
        }

        @Override
        public ActivityPopupBean[] newArray(int size) {
            return new ActivityPopupBean[size];
        }
    };

    /**
     * Read order must match writeToParcel exactly; a new field has to go at the same position in
     * both.
     */
    protected ActivityPopupBean(Parcel in) {
        message = in.readString();
        error = in.readString();
        time = in.readString();
        mInterval = in.readInt();
        mIcityBean = in.readParcelable(IcityBean.class.getClassLoader());
        type = in.readString();
    }

    public ActivityPopupBean(JSONObject jsonObject) {
        try {
            // optString and optInt return "" and 0 for missing keys, so these reads do not throw.
            message = jsonObject.optString(KEY_message);
            error = jsonObject.optString(KEY_error);
            time = jsonObject.optString(KEY_server_time);
            mInterval = jsonObject.optInt(KEY_interval);
            // Keeps only the text before the first space, so "A B" becomes "A" and a value without
            // a space stays whole. This runs before the nested parse, so the trimmed time survives
            // if that parse fails.
            time = time.split(" ")[0];
            cityName = SpHelper.getInstance().getUserInfoBean().getCityName();
            // The nested bean is read as text and parsed again, so it may arrive either as a JSON
            // string or as an object. A missing key yields "", which makes this constructor throw
            // JSONException; the catch then leaves type unset and mIcityBean empty.
            JSONObject icityBeanObject = new JSONObject(jsonObject.optString(KEY_icityBean));
            type = icityBeanObject.optString("type");
            // The type-specific mapping runs only when StringUtil.isValidate(type) returns false.
            // Inside it, an exact type match picks one branch, and any other type leaves
            // mIcityBean empty.
            if (!StringUtil.isValidate(type)) {
                if (TextUtils.equals(type,"advert")){//广告
                    place = icityBeanObject.optString("place");
                    advertState = icityBeanObject.optString("advertState");
                    mIcityBean.setImgUrl(icityBeanObject.optString("imageUrl"));
                    mIcityBean.setName(icityBeanObject.optString("name"));
                    mIcityBean.setGotoUrl(icityBeanObject.optString("gotoUrl"));
                    // The advert and news_common branches fix the level at 2; only the activity
                    // branch reads level from the JSON.
                    mIcityBean.setLevel(2);
                    mIcityBean.setId(icityBeanObject.optInt("id"));
                    mIcityBean.setComefrom("HomePage");
                }else if (TextUtils.equals(type,"activity")){//活动跳转
                    mIcityBean.setDescription(icityBeanObject.optString("description"));
                    mIcityBean.setId(icityBeanObject.optInt("id"));
                    mIcityBean.setGotoUrl(icityBeanObject.optString("gotoUrl"));
                    mIcityBean.setIsShare(icityBeanObject.optString("isShare"));
                    mIcityBean.setName(icityBeanObject.optString("name"));
                    mIcityBean.setLevel(icityBeanObject.optInt("level"));
                    mIcityBean.setShareUrl(icityBeanObject.optString("shareUrl"));
                    mIcityBean.setImgUrl(icityBeanObject.optString("imageUrl"));
                    mIcityBean.isSupportShortcut =icityBeanObject.optString("isSupportShortcut");
                    mIcityBean.setSecurity(icityBeanObject.optString("security"));
                    mIcityBean.setComefrom("HomePage");
                    mIcityBean.isShowTopTitle = icityBeanObject.optString("isShowTopTitle");
                }else if (TextUtils.equals(type,"applet") ){//小程序
                    place = icityBeanObject.optString("place");
                    mIcityBean.setAppletId(icityBeanObject.optString("appletId"));
                    mIcityBean.setPath(icityBeanObject.optString("path"));
                    mIcityBean.setTag(icityBeanObject.optString("tag"));
                    mIcityBean.setName(icityBeanObject.optString("name"));
                    mIcityBean.setId(icityBeanObject.optInt("id"));
                    mIcityBean.setImgUrl(icityBeanObject.optString("imageUrl"));
                    // The applet and news branches set the bean's type explicitly, while the
                    // advert and activity branches leave it unset.
                    mIcityBean.setType("applet");
                }else if (TextUtils.equals(type,"news_common") ){//资讯
                    mIcityBean.setId(icityBeanObject.optInt("id"));
                    // The id is appended to a fixed page address, so id 42 gives that address
                    // followed by "42"; a missing id gives 0.
                    mIcityBean.setGotoUrl("https://app-portal.example:7443/icity/apps/areas/jinan/h5-news/index.html#/"+icityBeanObject.optInt("id"));
                    mIcityBean.setLevel(2);
                    mIcityBean.isShowTopTitle = "0";
                    mIcityBean.setComefrom("H_ad");
                    mIcityBean.setType(type);
                    mIcityBean.setImgUrl(icityBeanObject.optString("imageUrl"));
                }else if (TextUtils.equals(type,"news_special") || TextUtils.equals(type,"news_tuji") ){//资讯--专题、组图
                       mIcityBean.setId(icityBeanObject.optInt("id"));
                    mIcityBean.setComefrom("H_ad");
                    mIcityBean.setType(type);
                    mIcityBean.setImgUrl(icityBeanObject.optString("imageUrl"));
                }
            }

        } catch (JSONException e) {
            // On failure the object keeps whatever was assigned before the exception.
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(error);
        dest.writeString(time);
        dest.writeInt(mInterval);
        // Read back in the parcel constructor with IcityBean's class loader, which lets the nested
        // type be resolved.
        dest.writeParcelable(mIcityBean, flags);
        dest.writeString(type);
    }

    /**
     * Writes the five top-level values only, using the already trimmed time and mIcityBean as a
     * string from toJsonStr. A string is a form the JSON constructor accepts for icityBean. Any
     * exception is printed, and the partly filled object is returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ActivityPopupBean.KEY_error, error);
            jsonObject.put(ActivityPopupBean.KEY_message, message);
            jsonObject.put(ActivityPopupBean.KEY_server_time, time);
            jsonObject.put(ActivityPopupBean.KEY_interval, mInterval);
            jsonObject.put(ActivityPopupBean.KEY_icityBean, mIcityBean.toJsonStr());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
