/*
 * Represents one search result entry. The JSON constructor maps the outer type string to an
 * AppType constant and copies the nested detail object into public fields, choosing different keys
 * for news items. The same fields travel through an Android Parcel in a fixed order shared by the
 * Parcel constructor and writeToParcel. equals and hashCode compare entries by value, and
 * getImageUrl turns a relative image path into a full address on the search host.
 */
package com.caldanor.icity.search.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class HomePageItemBean implements Parcelable {
    private static final String TAG = "HomePageItemBean";
    /**
     * Rebuilds items through the protected Parcel constructor; Parcelable needs this field for the
     * class to be read back from a parcel.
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
     * Item 类型
     */
    public int type;
    /**
     * Item 名称
     */
    public String name;
    /**
     * 入口图标 URL
     * <br>
     * 应用图标/资讯缩略图
     */
    public String imageUrl;
    /**
     * 入口 Icon
     */
    public String icon;

    /**
     * 原生应用标题
     * <br>
     * 网络应用标题
     * <br>
     * 应用标题
     */
    public String title;
    /**
     * 原生应用 mark
     * <br>
     * 网络应用链接
     * <br>
     * 资讯链接
     */
    public String goToUrl;
    /**
     * 取向应用 name 字体颜色
     */
    public String nameColor;

    /**
     * 网络应用分级
     * <br>
     * app分级（推荐or普通）
     * <br>
     * 资讯 level 等级
     */
    public int level;
    /**
     * appId
     * <br>
     * 资讯ID
     */
    public int id;
    /**
     * Read from the outer object, not from detail, as are name, imageUrl, nameColor and icon.
     */
    public String comment;
    /**
     * 应用是否支持分享 0-》不支持 1-》支持
     */
    public String isShare;
    /**
     * 应用描述
     */
    public String description;
    /**
     * 应用分享链接
     */
    public String shareUrl;
    /**
     * app 标识
     * <br>
     * app 标识
     * <br>
     * 资讯标识
     */
    public String code;
    /**
     * 来源
     */
    public String infoSource;
    /**
     * 页面热度
     */
    public double pageView;
    /**
     * 资讯时间
     */
    public long createTime = 0;

    /***
     * 应用个数
     * **/
    public int number = -1;
    /**
     * Defaults to the empty string rather than null, so an item built without a detail object
     * still has non-null values here and in isShowTopTitle.
     */
    public String isSupportShortcut = "";
    public String security;
    public String isShowTopTitle = "";

    /***
     * 广告状态
     * **/
    public String advertState;
    /**
     * levelJson and hintJson are parcelled but ignored by equals, hashCode and toString.
     */
    public String levelJson;
    public String hintJson;

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one method without
     * the other shifts every later value, so a string could be read where an int was written.
     */
    protected HomePageItemBean(Parcel in) {
        type = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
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
        levelJson = in.readString();
        hintJson = in.readString();
    }

    /**
     * Leaves type at 0, which matches no AppType constant, until the caller sets it.
     */
    public HomePageItemBean() {
    }

    public HomePageItemBean(JSONObject jsonObject) {
        // optString gives the empty string for a missing key, so an absent or unknown type matches
        // no case, type stays 0, and the second switch leaves it at 0.
        switch (jsonObject.optString("type")) {
            case "app":
                type = AppType.APP;
                break;
            case "native":
                type = AppType.NATIVE;
                break;
            case "web":
                type = AppType.WEB;
                break;
            case "news":
                type = AppType.NEWS;
                break;
        }
        // web apps are treated the same as apps
        switch (type) {
            // Traced: "web" sets type to 2 above, and here it becomes 1, so after construction
            // type is never WEB.
            case AppType.WEB:
            case AppType.APP:
                type = AppType.APP;
                break;
            case AppType.NATIVE:
                type = AppType.NATIVE;
                break;
            case AppType.NEWS:
                type = AppType.NEWS;
                break;
        }
        name = jsonObject.optString("name");
        imageUrl = jsonObject.optString("imageUrl");
        nameColor = jsonObject.optString("nameColor");
        comment = jsonObject.optString("comment");
        // The icon is taken from the key image, not icon.
        icon = jsonObject.optString("image");
        // Without a detail object every detail field keeps its default: null strings, 0 numbers
        // and the empty strings set above; number is never read from JSON, so it stays -1 either
        // way.
        JSONObject detailObj = jsonObject.optJSONObject("detail");
        if (detailObj != null) {
            title = detailObj.optString("title");
            goToUrl = detailObj.optString("gotoUrl");
            level = detailObj.optInt("level");
            // News items carry their id under newsId and their source under source, while other
            // types use id and infoSource.
            if (type == AppType.NEWS) {
                id = detailObj.optInt("newsId");
            } else {
                id = detailObj.optInt("id");
            }
            isShare = detailObj.optString("isShare");
            description = detailObj.optString("description");
            shareUrl = detailObj.optString("shareUrl");
            code = detailObj.optString("code");
            if (type == AppType.NEWS) {
                infoSource = detailObj.optString("source");
            } else {
                infoSource = detailObj.optString("infoSource");
            }
            // A missing pageView gives NaN from optDouble, while missing ints and longs give 0.
            pageView = detailObj.optDouble("pageView");
            createTime = detailObj.optLong("createTime");
            isSupportShortcut = detailObj.optString("isSupportShortcut");
            security = detailObj.optString("security");
            isShowTopTitle = detailObj.optString("isShowTopTitle");
            advertState = detailObj.optString("advertState");
            levelJson = detailObj.optString("levelJson");
            hintJson = detailObj.optString("hintJson");
        }
    }

    /**
     * Lists the fields for logging; number, levelJson and hintJson are left out.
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly, from type, name
     * and imageUrl down to hintJson.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(imageUrl);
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
        dest.writeString(levelJson);
        dest.writeString(hintJson);
    }

    /**
     * The JSON constructor never assigns AD, so this is true only for items whose type was set to
     * 5 directly or carried through a parcel.
     */
    public boolean isAdItem() {
        return type == AppType.AD;
    }

    /**
     * A null or empty value gives ""; a value starting with http is returned as it is; anything
     * else gets the search host prefix, so "/img/a.png" becomes that prefix followed by
     * "/img/a.png".
     */
    public String getImageUrl() {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        } else if (imageUrl.startsWith("http") || imageUrl.startsWith("https")) {
            return imageUrl;
        } else {
            return "https://search-app.example:7443" + imageUrl;
        }
    }

    /**
     * Compares type, id, code, level and most content fields, but not isSupportShortcut,
     * isShowTopTitle, advertState, levelJson or hintJson. TextUtils.equals treats two nulls as
     * equal, and Double.compare treats two NaN pageView values as equal, so two items that both
     * lack pageView still match.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj != null && obj instanceof HomePageItemBean) {
            HomePageItemBean itemBean = (HomePageItemBean) obj;
            isEqual = (this.type == itemBean.type)
                    && (TextUtils.equals(this.code, itemBean.code))
                    && (this.id == itemBean.id)
                    && (this.level == itemBean.level)
                    && (TextUtils.equals(this.name, itemBean.name))
                    && (TextUtils.equals(this.icon, itemBean.icon))
                    && (TextUtils.equals(this.comment, itemBean.comment))
                    && (TextUtils.equals(this.imageUrl, itemBean.imageUrl))
                    && (TextUtils.equals(this.title, itemBean.title))
                    && (TextUtils.equals(this.goToUrl, itemBean.goToUrl))
                    && (TextUtils.equals(this.nameColor, itemBean.nameColor))
                    && (TextUtils.equals(this.isShare, itemBean.isShare))
                    && (TextUtils.equals(this.description, itemBean.description))
                    && (TextUtils.equals(this.shareUrl, itemBean.shareUrl))
                    && (TextUtils.equals(this.infoSource, itemBean.infoSource))
                    && (Double.compare(this.pageView, itemBean.pageView) == 0)
                    && (this.createTime == itemBean.createTime)
                    && (this.number == itemBean.number)
                    && (TextUtils.equals(this.security, itemBean.security));
        }
        return isEqual;
    }

    /**
     * Uses only type, id, code and name, all of which equals also compares, so equal items share a
     * hash. For example, type 1, id 0 and null code and name give 1, then 31, 961 and 29791.
     */
    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + id;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    /**
     * The constants are plain ints and the annotation is dropped after compilation, so nothing
     * checks at runtime that type holds one of these values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppType {
        int APP = 1;
        int WEB = 2;
        int NATIVE = 3;
        int NEWS = 4;
        int AD = 5;
    }
}
