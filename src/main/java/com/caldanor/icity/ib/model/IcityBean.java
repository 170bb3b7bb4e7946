/*
 * Describes one launchable entry (type, id, target URL, name, share settings, security, applet id
 * and path, and more) and converts it three ways. It goes to and from an Android Parcel through
 * writeToParcel and the Parcel constructor, out to a JSON string with toJsonStr, and back with the
 * static toBean; the two JSON methods share the KEY_ constants. The Parcel and JSON routes do not
 * carry the same fields: isH5Oauth travels only in the parcel, so a JSON round trip leaves it at
 * its default. levelJson and hintJson hold nested JSON text that the five level and hint getters
 * parse on every call, each picking out one key, while equals compares only a subset of the
 * fields.
 */
package com.caldanor.icity.ib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IcityBean implements Parcelable {
    /**
     * Each key is used by both toJsonStr and toBean, so renaming one changes both what is written
     * and what is expected on read. KEY_CONFORM maps to the comefrom field.
     */
    private static final String KEY_APP_TYPE = "appType";
    private static final String KEY_WX_TAG = "tag";
    private static final String KEY_NEED_SECURITY = "security";
    private static final String KEY_IS_SUPPORT_SHORTCUT = "isSupportShortcut";
    private static final String KEY_IS_OPEN = "isOpen";
    private static final String KEY_IS_SCREEN_SHOT = "isScreenShot";
    private static final String KEY_FROM_PAGE = "fromPage";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_IMG_URL = "imgUrl";
    private static final String KEY_CONFORM = "comefrom";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_SHARED_URL = "shareUrl";
    private static final String KEY_IS_SHARE = "isShare";
    private static final String KEY_NAME = "name";
    private static final String KEY_GOTO_URL = "gotoUrl";
    private static final String KEY_ID = "id";
    private static final String KEY_CODE = "code";
    private static final String KEY_TYPE = "type";
    private static final String KEY_LEVEL = "level";
    private static final String KEY_IS_SHOW_TOP_TITLE = "isShowTopTitle";
    private static final String KEY_SETTING_URL = "settingUrl";
    private static final String KEY_CLOSE_PRE = "closePre";
    private static final String KEY_WX_APPLETID = "appletId";
    private static final String KEY_WX_PATH = "path";
    private static final String KEY_DISABLE_TIP = "tip";
    private static final String KEY_LEVELJSON = "levelJson";
    private static final String KEY_HINTJSON = "hintJson";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_MOBILE = "mobile";

    /**
     * Most string fields start as an empty string. The exceptions are closePre and isH5Oauth,
     * which start as "0", appType, which starts as "internal", and disableTip, comment, mobile,
     * levelJson and hintJson, which start as null. toBean replaces these defaults for every key it
     * reads, even when the key is absent.
     */
    public String type = "";
    public String code = "";
    public int id = 0;
    public String gotoUrl = "";
    public String name = "";
    public String isShare = "";
    public String shareUrl = "";
    private String description = "";
    public String comefrom = "";
    public String imgUrl = "";
    public String content = "";
    public String security = "";
    public String fromPage = "";
    public String isOpen = "";
    public String settingUrl = "";
    public int isScreenShot = 0;
    public String isSupportShortcut = "";
    public String closePre = "0";
    /**
     * Private, unlike most fields. It is set through the constructor's forwardReserved argument or
     * through setLevel, and it is parceled and put into JSON as an int.
     */
    private int level;
    public String isShowTopTitle = "";
    public String appType = "internal";
    public String appletId = "";
    public String path = "";
    public String tag = "";
    public String disableTip;
    /**
     * Not part of toJsonStr or toBean, so only the parcel preserves it.
     */
    public String isH5Oauth = "0";
    public String comment;
    public String mobile;
    public String levelJson;
    public String hintJson;

    public IcityBean() {
    }

    /**
     * Fills ten fields from its arguments: togoUrl goes to gotoUrl, sharedUrl to shareUrl, desc to
     * description and forwardReserved to level. All other fields, code included, keep their
     * declared defaults.
     */
    public IcityBean(String type, int id, String togoUrl, String name, String isShare, String sharedUrl, String desc, int forwardReserved, String content, String security) {
        this.type = type;
        this.id = id;
        this.gotoUrl = togoUrl;
        this.name = name;
        this.isShare = isShare;
        this.shareUrl = sharedUrl;
        this.description = desc;
        this.level = forwardReserved;
        this.content = content;
        this.security = security;
    }

    /**
     * Reads by position in the same order writeToParcel writes, with id, level and isScreenShot
     * read as ints at their own slots. A mismatch in order or type between the two methods shifts
     * or misreads every later field. isH5Oauth is the last value.
     */
    protected IcityBean(Parcel in) {
        type = in.readString();
        code = in.readString();
        id = in.readInt();
        gotoUrl = in.readString();
        name = in.readString();
        isShare = in.readString();
        shareUrl = in.readString();
        description = in.readString();
        comefrom = in.readString();
        level = in.readInt();
        imgUrl = in.readString();
        content = in.readString();
        fromPage = in.readString();
        isOpen = in.readString();
        settingUrl = in.readString();
        isScreenShot = in.readInt();
        isSupportShortcut = in.readString();
        security = in.readString();
        closePre = in.readString();
        isShowTopTitle = in.readString();
        appType = in.readString();
        appletId = in.readString();
        path = in.readString();
        tag = in.readString();
        disableTip = in.readString();
        comment = in.readString();
        mobile = in.readString();
        levelJson = in.readString();
        hintJson = in.readString();
        isH5Oauth = in.readString();
    }

    /**
     * Returns 0, reporting no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 27 strings and 3 ints; flags is unused. Keep this order identical to the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(code);
        dest.writeInt(id);
        dest.writeString(gotoUrl);
        dest.writeString(name);
        dest.writeString(isShare);
        dest.writeString(shareUrl);
        dest.writeString(description);
        dest.writeString(comefrom);
        dest.writeInt(level);
        dest.writeString(imgUrl);
        dest.writeString(content);
        dest.writeString(fromPage);
        dest.writeString(isOpen);
        dest.writeString(settingUrl);
        dest.writeInt(isScreenShot);
        dest.writeString(isSupportShortcut);
        dest.writeString(security);
        dest.writeString(closePre);
        dest.writeString(isShowTopTitle);
        dest.writeString(appType);
        dest.writeString(appletId);
        dest.writeString(path);
        dest.writeString(tag);
        dest.writeString(disableTip);
        dest.writeString(comment);
        dest.writeString(mobile);
        dest.writeString(levelJson);
        dest.writeString(hintJson);
        dest.writeString(isH5Oauth);
    }

    /**
     * Builds a JSON object from 29 fields (all but isH5Oauth) and returns its text form. With
     * org.json, putting a null value removes the key, so null fields such as comment or levelJson
     * are simply left out of the output. If a put throws, the keys added so far are kept and that
     * partial object is still returned.
     */
    public String toJsonStr() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_TYPE, type);
            obj.put(KEY_CODE, code);
            obj.put(KEY_ID, id);
            obj.put(KEY_NAME, name);
            obj.put(KEY_GOTO_URL, gotoUrl);
            obj.put(KEY_IS_SHARE, isShare);
            obj.put(KEY_SHARED_URL, shareUrl);
            obj.put(KEY_DESCRIPTION, description);
            obj.put(KEY_CONFORM, comefrom);
            obj.put(KEY_LEVEL, level);
            obj.put(KEY_IMG_URL, imgUrl);
            obj.put(KEY_CONTENT, content);
            obj.put(KEY_FROM_PAGE, fromPage);
            obj.put(KEY_IS_OPEN, isOpen);
            obj.put(KEY_SETTING_URL, settingUrl);
            obj.put(KEY_IS_SCREEN_SHOT, isScreenShot);
            obj.put(KEY_IS_SUPPORT_SHORTCUT, isSupportShortcut);
            obj.put(KEY_NEED_SECURITY, security);
            obj.put(KEY_CLOSE_PRE, closePre);
            obj.put(KEY_IS_SHOW_TOP_TITLE, isShowTopTitle);
            obj.put(KEY_APP_TYPE, appType);
            obj.put(KEY_WX_APPLETID, appletId);
            obj.put(KEY_WX_PATH, path);
            obj.put(KEY_WX_TAG, tag);
            obj.put(KEY_DISABLE_TIP, disableTip);
            obj.put(KEY_COMMENT, comment);
            obj.put(KEY_MOBILE, mobile);
            obj.put(KEY_LEVELJSON, levelJson);
            obj.put(KEY_HINTJSON, hintJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * Starts from a default bean and overwrites its fields from the parsed JSON. optString yields
     * an empty string and optInt yields 0 for a missing key, so absent keys do not keep the
     * declared defaults. For an input of {"id":5}, the result has id 5, appType "" rather than
     * "internal", and closePre "" rather than "0". If jsonStr is not valid JSON, the constructor
     * throws, the exception is printed, and a bean with all declared defaults is returned.
     */
    public static IcityBean toBean(String jsonStr) {
        IcityBean iBean = new IcityBean();
        try {
            JSONObject object = new JSONObject(jsonStr);
            iBean.setType(object.optString(KEY_TYPE));
            iBean.setCode(object.optString(KEY_CODE));
            iBean.setId(object.optInt(KEY_ID));
            iBean.setName(object.optString(KEY_NAME));
            iBean.setGotoUrl(object.optString(KEY_GOTO_URL));
            iBean.setIsShare(object.optString(KEY_IS_SHARE));
            iBean.setShareUrl(object.optString(KEY_SHARED_URL));
            iBean.setDescription(object.optString(KEY_DESCRIPTION));
            iBean.setComefrom(object.optString(KEY_CONFORM));
            iBean.setLevel(object.optInt(KEY_LEVEL));
            iBean.setImgUrl(object.optString(KEY_IMG_URL));
            iBean.setContent(object.optString(KEY_CONTENT));
            iBean.setFromPage(object.optString(KEY_FROM_PAGE));
            // From here some fields are assigned directly instead of through setters; both paths
            // only store the value. Combined with toJsonStr, a null comment or levelJson comes
            // back as an empty string.
            iBean.isOpen = object.optString(KEY_IS_OPEN);
            iBean.settingUrl = object.optString(KEY_SETTING_URL);
            iBean.isScreenShot = object.optInt(KEY_IS_SCREEN_SHOT);
            iBean.isSupportShortcut = object.optString(KEY_IS_SUPPORT_SHORTCUT);
            iBean.setSecurity(object.optString(KEY_NEED_SECURITY));
            iBean.closePre = object.optString(KEY_CLOSE_PRE);
            iBean.isShowTopTitle = object.optString(KEY_IS_SHOW_TOP_TITLE);
            iBean.appType = object.optString(KEY_APP_TYPE);
            iBean.appletId = object.optString(KEY_WX_APPLETID);
            iBean.path = object.optString(KEY_WX_PATH);
            iBean.tag = object.optString(KEY_WX_TAG);
            iBean.disableTip = object.optString(KEY_DISABLE_TIP);
            iBean.comment = object.optString(KEY_COMMENT);
            iBean.mobile = object.optString(KEY_MOBILE);
            iBean.levelJson = object.optString(KEY_LEVELJSON);
            iBean.hintJson = object.optString(KEY_HINTJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return iBean;
    }

    /**
     * Android uses this public static CREATOR to rebuild instances. createFromParcel delegates to
     * the Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Creator<IcityBean> CREATOR = new Creator<IcityBean>() {
        @Override
        public IcityBean createFromParcel(Parcel in) {
            return new IcityBean(in);
        }

        @Override
        public IcityBean[] newArray(int size) {
            return new IcityBean[size];
        }
    };

    public String getDisableTip() {
        return disableTip;
    }

    public void setDisableTip(String disableTip) {
        this.disableTip = disableTip;
    }

    public int getIsScreenShot() {
        return isScreenShot;
    }

    public void setIsScreenShot(int isScreenShot) {
        this.isScreenShot = isScreenShot;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComefrom() {
        return this.comefrom;
    }

    public void setComefrom(String conform) {
        this.comefrom = conform;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int forwardReserved) {
        this.level = forwardReserved;
    }

    public String getSecurity() {
        return this.security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getIsShowTopTitle() {
        return isShowTopTitle;
    }

    public void setIsShowTopTitle(String isShowTopTitle) {
        this.isShowTopTitle = isShowTopTitle;
    }

    public String getAppletId() {
        return appletId;
    }

    public void setAppletId(String appletId) {
        this.appletId = appletId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLevelJson() {
        return levelJson;
    }

    public void setLevelJson(String levelJson) {
        this.levelJson = levelJson;
    }

    public String getHintJson() {
        return hintJson;
    }

    public void setHintJson(String hintJson) {
        this.hintJson = hintJson;
    }

    public String getIsH5Oauth() {
        return isH5Oauth;
    }

    public void setIsH5Oauth(String isH5Oauth) {
        this.isH5Oauth = isH5Oauth;
    }

    /**
     * Two beans are equal when type, gotoUrl, name, isShare, shareUrl, description, imgUrl and
     * security match by TextUtils.equals (which treats two nulls as equal) and level matches. id,
     * code, content and the other fields are ignored, so beans with ids 1 and 2 but the same
     * values in those fields compare equal. Null or a non-IcityBean returns false.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEq = false;
        if (o == null || !(o instanceof IcityBean)) {
            return false;
        }
        IcityBean l = (IcityBean) o;
        if (TextUtils.equals(this.type, l.getType())
                && TextUtils.equals(this.gotoUrl, l.getGotoUrl())
                && TextUtils.equals(this.name, l.getName())
                && TextUtils.equals(this.isShare, l.getIsShare())
                && TextUtils.equals(this.shareUrl, l.getShareUrl())
                && TextUtils.equals(this.description, l.getDescription())
                && this.level == l.getLevel()
                && TextUtils.equals(this.imgUrl, l.getImgUrl())
                && TextUtils.equals(this.security, l.getSecurity())) {
            isEq = true;
        }
        return isEq;
    }

    /**
     * Parses levelJson anew on each call and returns its isLogin value as a string. A null or
     * empty levelJson, text that is not valid JSON, or a missing key all yield an empty string,
     * since parse errors are swallowed. For levelJson {"isLogin":"1"} the result is "1", and
     * getRealLevel on the same text returns "" because isRealName is absent.
     */
    public String getLoginLevel() {
        if (TextUtils.isEmpty(levelJson)) {
            return "";
        }
        String result = "";
        try {
            JSONObject o = new JSONObject(levelJson);
            result = o.optString("isLogin");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Same pattern as getLoginLevel, reading isRealName from levelJson.
     */
    public String getRealLevel() {
        if (TextUtils.isEmpty(levelJson)) {
            return "";
        }
        String result = "";
        try {
            JSONObject o = new JSONObject(levelJson);
            result = o.optString("isRealName");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reads authHint from hintJson. As with the level getters, any empty, unparseable or key-less
     * input gives an empty string.
     */
    public String getAuthHint() {
        if (TextUtils.isEmpty(hintJson)) {
            return "";
        }
        String result = "";
        try {
            JSONObject o = new JSONObject(hintJson);
            result = o.optString("authHint");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reads realNameHint from the same hintJson text.
     */
    public String getRealHint() {
        if (TextUtils.isEmpty(hintJson)) {
            return "";
        }
        String result = "";
        try {
            JSONObject o = new JSONObject(hintJson);
            result = o.optString("realNameHint");
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns the locationHint text from hintJson, with the same empty-string fallbacks as the
     * other hint getters.
     */
    public String getLocation() {
        if (TextUtils.isEmpty(hintJson)) {
            return "";
        }
        String result = "";
        try {
            JSONObject o = new JSONObject(hintJson);
            result = o.optString("locationHint");
        } catch (Exception e) {
        }
        return result;
    }

}
