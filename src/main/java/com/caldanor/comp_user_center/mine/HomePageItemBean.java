/*
 * Holds one home or personal-center entry as public fields, filled either from a server JSON
 * object or from a Parcel. The JSON constructor first turns the type string into an AppType value,
 * then reads some fields from the top level and the rest from a nested detail object.
 * writeToParcel and the Parcel constructor must list the fields in the same order, with matching
 * read and write kinds. equals compares only a subset of the fields, and getImageUrl turns
 * relative image paths into absolute ones.
 */
package com.caldanor.comp_user_center.mine;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;


public  class HomePageItemBean implements Parcelable {

    @Override
    public String toString() {
        // Prints the icon field under the label image, which is the JSON key it is read from.
        // iconUrl, iconContent, number, the applet fields and the two JSON strings are left out.
        return "HomePageItemBean{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", image='" + icon + '\'' +
                ", comment='" + comment + '\'' +
                ", title='" + title + '\'' +
                ", goToUrl='" + goToUrl + '\'' +
                ", nameColor='" + nameColor + '\'' +
                ", level=" + level +
                ", id=" + id +
                ", isShare='" + isShare + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", description='" + description + '\'' +
                ", code='" + code + '\'' +
                ", infoSource='" + infoSource + '\'' +
                ", pageView='" + pageView + '\'' +
                ", createTime='" + createTime + '\'' +
                ", isSupportShortcut='" + isSupportShortcut + '\'' +
                ", security='" + security + '\'' +
                ", isShowTopTitle='" + isShowTopTitle + '\'' +
                ", advertState='" + advertState + '\'' +
                '}';
    }

    /**
     * One of the stored AppType numbers after JSON parsing, or 0 when the type string is missing
     * or not recognised.
     */
    public int type;

    public String name;
    public String imageUrl;
    public String icon;
    public String comment;
    public String title;
    public String goToUrl;
    public String nameColor;
    public int level;
    public int id;

    public String isShare;

    public String shareUrl;
    public String description;
    public String code;
    public String infoSource;
    public double pageView;
    /**
     * Stays 0 when the detail object lacks createTime, because optLong falls back to 0.
     */
    public long createTime = 0L;

    /**
     * Defaults to -1. Only the Parcel constructor or direct assignment changes it; the JSON
     * constructor never does.
     */
    public int number = -1;

    /**
     * An empty string rather than null when there is no detail object. Detail parsing also yields
     * an empty string for a missing key, since optString returns one.
     */
    public String isSupportShortcut = "";
    public String security;

    public String isShowTopTitle = "";
    public String advertState;

    public String iconUrl;
    public String iconContent;

    public String appletId;
    public String path;
    public String tag;
    public String tip;
    public String appType;

    /**
     * 认证等级
     */
    public String levelJson;
    /**
     * 提示信息
     */
    public String hintJson;

    /**
     * Leaves every field at its default. FuncItemBean's no-argument constructor relies on it.
     */
    public HomePageItemBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format, and the Parcel constructor reads in exactly this
        // sequence. A new field must be added at the same position in both methods, or every later
        // field is read into the wrong slot. Subclass fields such as alias and countlyKey are not
        // written.
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
        dest.writeString(this.goToUrl);
        dest.writeString(this.nameColor);
        dest.writeInt(this.level);
        dest.writeInt(this.id);
        dest.writeString(this.comment);
        dest.writeString(this.isShare);
        dest.writeString(this.description);
        dest.writeString(this.shareUrl);
        dest.writeString(this.code);
        dest.writeString(this.icon);
        dest.writeString(this.infoSource);
        dest.writeDouble(this.pageView);
        dest.writeLong(this.createTime);
        dest.writeInt(this.number);
        dest.writeString(this.isSupportShortcut);
        dest.writeString(this.security);
        dest.writeString(this.isShowTopTitle);
        dest.writeString(this.advertState);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconContent);

        dest.writeString(this.appletId);
        dest.writeString(this.path);
        dest.writeString(this.tag);
        dest.writeString(this.tip);
        dest.writeString(this.appType);
        dest.writeString(this.levelJson);
        dest.writeString(this.hintJson);
    }

    /**
     * Mirror of writeToParcel. A null string written with writeString comes back as null from
     * readString, so null fields survive the round trip.
     */
    protected HomePageItemBean(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.title = in.readString();
        this.goToUrl = in.readString();
        this.nameColor = in.readString();
        this.level = in.readInt();
        this.id = in.readInt();
        this.comment = in.readString();
        this.isShare = in.readString();
        this.description = in.readString();
        this.shareUrl = in.readString();
        this.code = in.readString();
        // icon is written after code in writeToParcel
        this.icon = in.readString();
        this.infoSource = in.readString();
        this.pageView = in.readDouble();
        this.createTime = in.readLong();
        this.number = in.readInt();
        this.isSupportShortcut = in.readString();
        this.security = in.readString();
        this.isShowTopTitle = in.readString();
        this.advertState = in.readString();
        this.iconUrl = in.readString();
        this.iconContent = in.readString();
        this.appletId = in.readString();
        this.path = in.readString();
        this.tag = in.readString();
        this.tip = in.readString();
        this.appType = in.readString();
        this.levelJson = in.readString();
        this.hintJson = in.readString();
    }

    /**
     * Always builds the base class, so a parcelled FuncItemBean comes back as a HomePageItemBean
     * without alias or countlyKey.
     */
    public static final Parcelable.Creator<HomePageItemBean> CREATOR = new Parcelable.Creator<HomePageItemBean>() {
        @Override
        public HomePageItemBean createFromParcel(Parcel source) {
            return new HomePageItemBean(source);
        }

        @Override
        public HomePageItemBean[] newArray(int size) {
            return new HomePageItemBean[size];
        }
    };

    public boolean isAdItem() {
        // No JSON type string maps to AD, so this is true only when type was assigned 5 directly.
        return type == AppType.AD;
    }

    public String getImageUrl(){
        // Null and empty both give an empty string. A value that does not start with http gets the
        // fixed portal base prepended: /img/a.png becomes the base followed by /img/a.png. Full
        // http or https addresses pass through unchanged.
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        } else if (!imageUrl.startsWith("http") && !imageUrl.startsWith("https")) {
            return "https://portal.example:7443" + imageUrl;
        } else {
            return imageUrl;
        }
    }

    public HomePageItemBean(JSONObject jsonObject) {
        // An unknown or missing type string matches no case, so type stays 0 and the second switch
        // leaves it at 0.
        switch (jsonObject.optString("type")) {
            case "app":
                this.type = AppType.APP;
                break;
            case "web":
                this.type = AppType.WEB;
                break;
            case "native":
                this.type = AppType.NATIVE;
                break;
            case "news":
                this.type = AppType.NEWS;
                break;
            case "applet":
                this.type = AppType.WXAPPLET;
                break;
            case "news_tuji":
                this.type = AppType.NEWS_TUJI;
                break;
            case "news_common":
                this.type = AppType.NEWS_COMMON;
                break;
            case "news_special":
                this.type = AppType.NEWS_SPECIAL;
                break;
        }
        // Re-maps the AppType value to the number that is stored. web becomes 1 just like app, so
        // a parsed item never holds 2. The three news_* kinds also take their id from the top
        // level here.
        switch (this.type) {
            case AppType.APP:
            case AppType.WEB:
                this.type = 1;
                break;
            case AppType.NATIVE:
                this.type = 3;
                break;
            case AppType.NEWS:
                this.type = 4;
                break;
            case AppType.WXAPPLET:
                this.type = 6;
                break;
            case AppType.NEWS_TUJI:
                this.type = 7;
                // This top-level id survives only when there is no detail object; otherwise the
                // detail block below overwrites it. For example, news_common with top id 5 and
                // detail id 7 ends with id 7.
                this.id = jsonObject.optInt("id");
                break;
            case AppType.NEWS_COMMON:
                this.type = 8;
                this.id = jsonObject.optInt("id");
                break;
            case AppType.NEWS_SPECIAL:
                this.type = 9;
                this.id = jsonObject.optInt("id");
                break;
            default:
                break;
        }
        name = jsonObject.optString("name");
        imageUrl = jsonObject.optString("imageUrl");
        nameColor = jsonObject.optString("nameColor");
        comment = jsonObject.optString("comment");
        icon = jsonObject.optString("image");
        iconUrl = jsonObject.optString("iconUrl");
        iconContent = jsonObject.optString("iconContent");

        // Without a detail object every field below keeps its default: strings stay null, level is
        // 0, and id is 0 unless a news_* kind set it above. pageView stays 0.0 and createTime
        // stays 0.
        JSONObject detail = jsonObject.optJSONObject("detail");
        if (detail != null) {
            title = detail.optString("title");
            goToUrl = detail.optString("gotoUrl");
            level = detail.optInt("level");

            // News items read newsId instead of id. type is already 4 here, because the second
            // switch keeps NEWS at 4.
            if (this.type == AppType.NEWS) {
                id = detail.optInt("newsId");
            } else {
                id = detail.optInt("id");
            }

            isShare = detail.optString("isShare");
            description = detail.optString("description");
            shareUrl = detail.optString("shareUrl");
            code = detail.optString("code");

            // News items carry their source under the key source and all others under infoSource.
            // Both end up in the infoSource field.
            if (this.type == AppType.NEWS) {
                infoSource = detail.optString("source");
            } else {
                infoSource = detail.optString("infoSource");
            }

            // optDouble yields NaN when pageView is absent or not numeric.
            pageView = detail.optDouble("pageView");
            createTime = detail.optLong("createTime");
            isSupportShortcut = detail.optString("isSupportShortcut");
            security = detail.optString("security");
            isShowTopTitle = detail.optString("isShowTopTitle");
            advertState = detail.optString("advertState");

            appletId = detail.optString("appletId");
            path = detail.optString("path");
            tag = detail.optString("tag");
            tip = detail.optString("tip");
            appType = detail.optString("appType");

            levelJson = detail.optString("levelJson");
            hintJson = detail.optString("hintJson");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj!=null && obj instanceof HomePageItemBean) {
            HomePageItemBean  data=(HomePageItemBean)obj;

            // Compares type, code, id, level, name, icon, comment, imageUrl, title, goToUrl,
            // nameColor, isShare, description, shareUrl, infoSource, pageView, createTime, number
            // and security. The other fields (isSupportShortcut, isShowTopTitle, advertState,
            // iconUrl, iconContent, the applet fields and the JSON strings) do not affect
            // equality. TextUtils.equals treats two nulls as equal, and Double.compare treats two
            // NaN page views as equal.
            return  (type==data.type)&& TextUtils.equals(code, data.code)&&
            id==data.id&&
            level==data.level&&
            TextUtils.equals(name, data.name)&&
            TextUtils.equals(icon, data.icon)&&
            TextUtils.equals(comment, data.comment)&&
            TextUtils.equals(imageUrl, data.imageUrl)&&
            TextUtils.equals(title, data.title)&&
            TextUtils.equals(goToUrl, data.goToUrl)&&
            TextUtils.equals(nameColor, data.nameColor)&&
            TextUtils.equals(isShare, data.isShare)&&
            TextUtils.equals(description, data.description)&&
            TextUtils.equals(shareUrl, data.shareUrl)&&
            TextUtils.equals(infoSource, data.infoSource)&&
            Double.compare(pageView, data.pageView)==0&&
            createTime==data.createTime&&
            number==data.number&&
            TextUtils.equals(security, data.security);
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Source retention drops the annotation at compile time; code uses only the int constants
     * declared inside it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppType {
        int APP = 1;
        int WEB = 2;
        int NATIVE = 3;
        int NEWS = 4;
        int AD = 5;
        int WXAPPLET = 6;
        int NEWS_TUJI = 7;
        int NEWS_COMMON = 8;
        int NEWS_SPECIAL = 9;

    }
}
