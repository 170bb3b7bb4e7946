/*
 * Represents one home page entry, built either from a server JSON object or from a Parcel. The
 * JSON constructor maps the textual "type" to an AppType constant and copies the top-level display
 * fields. It then fills most other fields from the nested "detail" object when one is present.
 * writeToParcel and the Parcel constructor move every field in one fixed order so the item can
 * pass between Android components, and CREATOR ties that constructor to the framework. getImageUrl
 * resolves relative image paths, and equals compares a chosen subset of fields.
 */
package com.caldanor.busi_home.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class HomePageItemBean implements Parcelable {
    private static final String TAG = "HomePageItemBean";
    public int type;
    public String name;
    public String imageUrl;
    public String icon;
    public String alias;
    public String title;
    public String goToUrl;
    public String nameColor;
    public int level;
    public int id;
    public String comment;
    public String isShare;
    public String description;
    public String shareUrl;
    public String code;
    public String infoSource;
    public double pageView;
    /**
     * Stays 0 unless a detail object supplies createTime; optLong also gives 0 when the key is
     * missing.
     */
    public long createTime = 0l;
    /**
     * Starts empty rather than null, so items parsed without a detail object still hold an empty
     * string here.
     */
    public String isSupportShortcut = "";
    /**
     * The JSON constructor never sets this, so parsed items keep -1; only a parcel carries another
     * value.
     */
    public int number = -1;//滚动新闻中的序号,只在滚动标题中出现
    public String security;
    public String isShowTopTitle = "";
    public String advertState;
    public String iconUrl;
    public String iconContent;
    //小程序所需字段
    public String appletId;
    public String path;
    public String appType;
    public String levelJson;
    public String hintJson;
    public String isHomeGuide;
    public String guideLocation;
    public String guideSequence;
    public String guideText;

    //华华wid表格提示词列表
    public String tip;
    //华华wid表格关联查询api接口路径
    public String tag;
    //显示样式
    public String style;

    public HomePageItemBean() {
    }

    public HomePageItemBean(JSONObject item) {
        // A type string with no matching case leaves type at 0, which is no AppType constant. For
        // the three news_* types the top-level id is read here, but a detail object, when present,
        // replaces it later.
        switch (item.optString("type")) {
            case "app":
                type = AppType.APP;
                break;
            case "web":
                type = AppType.APP;
                break;
            case "native":
                type = AppType.NATIVE;
                break;
            case "news":
                type = AppType.NEWS;
                break;
            case "applet":
                type = AppType.WXAPPLET;
                break;
            case "news_tuji":   // 图集
                type = AppType.NEWS_TUJI;
                id = item.optInt("id");
                break;
            case "news_common":   // 普通资讯
                type = AppType.NEWS_COMMON;
                id = item.optInt("id");
                break;
            case "news_special":   // 专题
                type = AppType.NEWS_SPECIAL;
                id = item.optInt("id");
                break;
        }
        // optString returns an empty string for a missing key, so these top-level fields are never
        // null after parsing.
        name = item.optString("name");
        imageUrl = item.optString("imageUrl");
        nameColor = item.optString("nameColor");
        comment = item.optString("comment");
        icon = item.optString("image");
        iconUrl = item.optString("iconUrl");
        iconContent = item.optString("iconContent");
        alias = item.optString("alias");
        style = item.optString("style");
        // Without detail, title, goToUrl and the other detail fields keep their defaults: null
        // strings, 0 for level and pageView, and any id read from the top level.
        JSONObject detail = item.optJSONObject("detail");
        if (detail != null) {
            title = detail.optString("title");
            goToUrl = detail.optString("gotoUrl");
            level = detail.optInt("level");
            // News items take their id from "newsId", and every other type reads "id". For
            // example, a news_common item with top-level id 12 and a detail lacking "id" ends with
            // id 0.
            if (type == AppType.NEWS) {
                id = detail.optInt("newsId");
            } else {
                id = detail.optInt("id");
            }
            isShare = detail.optString("isShare");
            description = detail.optString("description");
            shareUrl = detail.optString("shareUrl");
            code = detail.optString("code");
            // News items read their source from "source", and all other types read it from
            // "infoSource".
            if (type == AppType.NEWS) {
                infoSource = detail.optString("source");
            } else {
                infoSource = detail.optString("infoSource");
            }
            // optDouble yields NaN when pageView is missing; equals uses Double.compare, so two
            // such items still match on this field.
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
            isHomeGuide = detail.optString("isHomeGuide");
            guideLocation = detail.optString("guideLocation");
            guideSequence = detail.optString("guideSequence");
            guideText = detail.optString("guideText");
            levelJson = detail.optString("levelJson");
            hintJson = detail.optString("hintJson");
        }
    }

    /**
     * Shows only part of the state: alias, iconUrl, iconContent, style, number, tag, tip and the
     * applet, level, hint and guide fields are left out.
     */
    @Override
    public String toString() {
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
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later read and corrupts the item.
     */
    protected HomePageItemBean(Parcel in) {
        type = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        alias = in.readString();
        title = in.readString();
        goToUrl = in.readString();
        nameColor = in.readString();
        level = in.readInt();
        id = in.readInt();
        comment = in.readString();
        isShare = in.readString();
        description = in.readString();
        shareUrl = in.readString();
        code = in.readString();
        icon = in.readString();
        infoSource = in.readString();
        pageView = in.readDouble();
        createTime = in.readLong();
        number = in.readInt();
        isSupportShortcut = in.readString();
        security = in.readString();
        isShowTopTitle = in.readString();
        advertState = in.readString();
        iconUrl = in.readString();
        iconContent = in.readString();
        appletId = in.readString();
        path = in.readString();
        tag = in.readString();
        tip = in.readString();
        appType = in.readString();
        style = in.readString();
        isHomeGuide = in.readString();
        guideLocation = in.readString();
        guideSequence = in.readString();
        guideText = in.readString();
        levelJson = in.readString();
        hintJson = in.readString();
    }

    /**
     * Lets Android rebuild items, and arrays of items, from a Parcel; createFromParcel delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<HomePageItemBean> CREATOR = new Creator<HomePageItemBean>() {
        @Override
        public HomePageItemBean createFromParcel(Parcel in) {
            return new HomePageItemBean(in);
        }

        @Override
        public HomePageItemBean[] newArray(int size) {
            return new HomePageItemBean[size];
        }
    };

    /**
     * Returns 0 because the item holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unlike the JSON constructor, this carries number along with every other instance field, so a
     * parcelled copy keeps values that JSON parsing never sets.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(alias);
        dest.writeString(title);
        dest.writeString(goToUrl);
        dest.writeString(nameColor);
        dest.writeInt(level);
        dest.writeInt(id);
        dest.writeString(comment);
        dest.writeString(isShare);
        dest.writeString(description);
        dest.writeString(shareUrl);
        dest.writeString(code);
        dest.writeString(icon);
        dest.writeString(infoSource);
        dest.writeDouble(pageView);
        dest.writeLong(createTime);
        dest.writeInt(number);
        dest.writeString(isSupportShortcut);
        dest.writeString(security);
        dest.writeString(isShowTopTitle);
        dest.writeString(advertState);
        dest.writeString(iconUrl);
        dest.writeString(iconContent);
        dest.writeString(appletId);
        dest.writeString(path);
        dest.writeString(tag);
        dest.writeString(tip);
        dest.writeString(appType);
        dest.writeString(style);
        dest.writeString(isHomeGuide);
        dest.writeString(guideLocation);
        dest.writeString(guideSequence);
        dest.writeString(guideText);
        dest.writeString(levelJson);
        dest.writeString(hintJson);
    }

    /**
     * The JSON constructor never assigns AD, so this is true only when type is set directly or
     * restored from a parcel holding AD.
     */
    public boolean isAdItem() {
        return type == AppType.AD;
    }

    /**
     * Null or empty gives an empty string, and a value starting with "http" is returned as is,
     * which already covers "https". Anything else is treated as a path on the fixed server base,
     * e.g. "/img/a.png" becomes that base followed by "/img/a.png".
     */
    public String getImageUrl() {
        if (TextUtils.isEmpty(imageUrl))
            return "";
        if (imageUrl.startsWith("http") || imageUrl.startsWith("https")) {
            return imageUrl;
        }
        return "https://app-server.example:7443" + imageUrl;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the fields listed are compared; iconUrl, alias, style, the applet fields and the
        // guide fields do not affect equality. Strings are compared with TextUtils.equals, so a
        // bean built from JSON without a "detail" object, whose fields are null, compares too.
        if (obj != null && obj instanceof HomePageItemBean) {
            HomePageItemBean item = (HomePageItemBean) obj;
            if (this.type == (item.type)
                    && TextUtils.equals(this.code, item.code)
                    && this.id == item.id
                    && this.level == item.level
                    && TextUtils.equals(this.name, item.name)
                    && TextUtils.equals(this.icon, item.icon)
                    && TextUtils.equals(this.comment, item.comment)
                    && TextUtils.equals(this.imageUrl, item.imageUrl)
                    && TextUtils.equals(this.title, item.title)
                    && TextUtils.equals(this.goToUrl, item.goToUrl)
                    && TextUtils.equals(this.nameColor, item.nameColor)
                    && TextUtils.equals(this.isShare, item.isShare)
                    && TextUtils.equals(this.description, item.description)
                    && TextUtils.equals(this.shareUrl, item.shareUrl)
                    && TextUtils.equals(this.infoSource, item.infoSource)
                    && Double.compare(this.pageView, item.pageView) == 0
                    && this.createTime == item.createTime
                    && this.number == item.number
                    && TextUtils.equals(this.security, item.security)
            ) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Plain int constants stored in type. SOURCE retention keeps the annotation out of class
     * files, and the default 0 of an unset type matches none of these values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppType {
        /**
         * 应用
         */
        int APP = 1;
        /**
         * H5
         */
        int WEB = 2;
        /**
         * 原生 app 内 native 开发
         */
        int NATIVE = 3;
        /**
         * 资讯
         */
        int NEWS = 4;
        /**
         * 广告
         */
        int AD = 5;
        /**
         * 小程序
         */
        int WXAPPLET = 6;
        /**
         * 图集
         */
        int NEWS_TUJI = 7;
        /**
         * 普通资讯
         */
        int NEWS_COMMON = 8;
        /**
         * 专题
         */
        int NEWS_SPECIAL = 9;
    }
}
