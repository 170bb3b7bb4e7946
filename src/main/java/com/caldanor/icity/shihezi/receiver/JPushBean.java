/*
 * Turns a push payload JSON object into a parcelable holder of an open type, an id, a message id
 * and an IcityBean describing the jump target. The JSON constructor reads "open" and a nested
 * "value" object, and fills only the fields that open type uses; the rest stay null or at the
 * IcityBean defaults. The Parcel constructor and writeToParcel carry open, id, the bean and msgId,
 * and toJsonStr writes a reduced JSON back out for the news, web and app types.
 */
package com.caldanor.icity.shihezi.receiver;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.model.IcityBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushBean implements Parcelable {

    private static final String TAG = "JPushBean";

    public static final  String TYPE_LAUNCH       = "launch";
    public static final  String TYPE_APP          = "app";
    public static final  String TYPE_WEB          = "web"; //文章URL标识
    public static final  String TYPE_NEWS         = "news"; //文章新闻
    public static final  String TYPE_NOTICE       = "notice"; //公告
    public static final  String TYPE_LIVE         = "live";
    public static final  String TYPE_FEEDBACK     = "feedBack";

    private final static String KEY_OPEN          = "open";
    private final static String KEY_ID            = "id";
    private final static String KEY_IS_SHARE      = "isShare";
    private final static String KEY_SHARED_URL    = "shareUrl";
    private final static String KEY_TITLE         = "title";
    private final static String KEY_URL           = "url";
    private final static String KEY_DESCRIPTION   = "description";
    private final static String KEY_VALUE         = "value";
    private final static String KEY_LEVEL         = "level";
    private final static String KEY_SECURITY      = "security";
    private final static String KEY_MSG_ID        = "msgId";
    private final static String KEY_MOBILE        = "mobile";

    private String      open;
    private String      id;
    private String      msgId;
    /**
     * Starts as an empty IcityBean so the JSON constructor can call setters on it for every open
     * type without a null check.
     */
    private IcityBean   mIcityBean                = new IcityBean();
    private String      liveUserPhone;

    public JPushBean() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: open, id, bean, msgId. Changing one side
     * alone shifts every later value. liveUserPhone is not carried, so it is null after
     * unparcelling.
     */
    protected JPushBean(Parcel in) {
        open = in.readString();
        id = in.readString();
        mIcityBean = in.readParcelable(IcityBean.class.getClassLoader());
        msgId = in.readString();
    }

    public static final Creator<JPushBean> CREATOR = new Creator<JPushBean>() {
        @Override
        public JPushBean createFromParcel(Parcel in) {
            return new JPushBean(in);
        }

        @Override
        public JPushBean[] newArray(int size) {
            return new JPushBean[size];
        }
    };

    public JPushBean(JSONObject jObj) {
        open = jObj.optString(KEY_OPEN);
        // A missing or non-object "value" becomes an empty object, so every later optString
        // returns "" and optInt returns 0 instead of failing.
        JSONObject value = jObj.optJSONObject(KEY_VALUE);
        if (value == null) {
            value = new JSONObject();
        }
        // msgId is read before the launch check, so a launch payload still keeps it for click
        // tracking.
        msgId = value.optString(KEY_MSG_ID);
        // For "launch" only open and msgId are set; id stays null and the bean stays empty.
        if(TextUtils.equals(open, TYPE_LAUNCH)) {
            return;
        }
        if(TextUtils.equals(open, TYPE_APP) || TextUtils.equals(open, TYPE_WEB) ||
                TextUtils.equals(open, TYPE_NOTICE) || TextUtils.equals(open, "operation")) {
            //app,web跳转字段
            LogProxy.i(TAG, "JPushBean: " + value);
            mIcityBean.setType(open);
            mIcityBean.setDescription(value.optString("description"));
            id = value.optString("id");

            // optString gives "" for an absent key, so the bean id is set only when one is
            // present. A present id must be decimal text, because Integer.valueOf throws
            // NumberFormatException otherwise; "15" sets 15.
            if (!TextUtils.isEmpty(id)) {
                mIcityBean.setId(Integer.valueOf(id));
            }
            mIcityBean.setGotoUrl(value.optString(KEY_URL));
            mIcityBean.setIsShare(value.optString(KEY_IS_SHARE));
            mIcityBean.setName(value.optString(KEY_TITLE));
            mIcityBean.setContent("");
            mIcityBean.setShareUrl(value.optString(KEY_SHARED_URL));
            mIcityBean.setSecurity(value.optString(KEY_SECURITY));
            // has() is checked rather than relying on optInt, so an explicit level of 0 is kept
            // while an absent key falls to the default.
            if(value.has(KEY_LEVEL)) {
                mIcityBean.setLevel(value.optInt(KEY_LEVEL));
            } else {
                // 默认设置为2
                mIcityBean.setLevel(2);
            }
            mIcityBean.setHintJson(value.optString("hintJson"));
            mIcityBean.setLevelJson(value.optString("levelJson"));
        } else if (TextUtils.equals(open, TYPE_NEWS)) {//新闻
            id = value.optString("id");
        } else if (TextUtils.equals(open, "applet")) {// 小程序
            mIcityBean.setAppletId(value.optString("appletId"));
            mIcityBean.setPath(value.optString("path"));
            mIcityBean.setTag(value.optString("tag"));
            id = value.optString("id");
        }else if(TextUtils.equals(open, "news_common") || TextUtils.equals(open, "news_tuji") || TextUtils.equals(open, "news_special")){//新闻推送
            id = value.optString("id");
        }else if (TextUtils.equals(open, TYPE_LIVE)) {
            liveUserPhone = value.optString(KEY_MOBILE);
            mIcityBean.mobile = liveUserPhone;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(open);
        dest.writeString(id);
        dest.writeParcelable(mIcityBean, flags);
        dest.writeString(msgId);
    }

    /**
     * Always writes "open". It adds "id" only for news, and adds the bean's own JSON under "value"
     * only for web and app, so any other type yields just the open key. putOpt skips the key when
     * the bean returns null. A JSONException is printed, and the partly built object is still
     * returned.
     */
    public String toJsonStr() {
        JSONObject jb = new JSONObject();
        try {
            jb.put(KEY_OPEN, open);
            if (TextUtils.equals(open, JPushBean.TYPE_NEWS)) {
                jb.put(KEY_ID, id);
            } else if (TextUtils.equals(open, JPushBean.TYPE_WEB) || TextUtils.equals(open, JPushBean.TYPE_APP)) {
                jb.putOpt(KEY_VALUE, mIcityBean.toJsonStr());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jb.toString();
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public IcityBean getIcityBean() {
        return mIcityBean;
    }

    public void setIcityBean(IcityBean bean) {
        mIcityBean = bean;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getLiveUserPhone() {
        return liveUserPhone;
    }
}
