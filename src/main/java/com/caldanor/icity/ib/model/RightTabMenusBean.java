/*
 * Holds a menu entry of five strings that can be put into an Intent or Bundle through Parcelable.
 * writeToParcel writes the fields in a fixed order, and CREATOR rebuilds an entry through the
 * Parcel constructor, which reads them back in that same order.
 */
package com.caldanor.icity.ib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页右上角下拉菜单的一项。type 为 "native" 时按 itemId 走原生处理，否则按 gotoUrl 跳转。
 */
public class RightTabMenusBean implements Parcelable {

    private String itemId;

    private String itemTitle;

    private String imgUrl;

    private String type;

    private String gotoUrl;

    /**
     * Leaves every field null, for callers that fill an entry through the setters.
     */
    public RightTabMenusBean() {
    }

    /**
     * 读取顺序必须与 writeToParcel 的写入顺序一致。
     */
    protected RightTabMenusBean(Parcel in) {
        itemId = in.readString();
        itemTitle = in.readString();
        imgUrl = in.readString();
        type = in.readString();
        gotoUrl = in.readString();
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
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

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the entry holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns null for it, so unset fields stay null
        // after a round trip. A new field must be added at the same position here and in the
        // Parcel constructor.
        dest.writeString(itemId);
        dest.writeString(itemTitle);
        dest.writeString(imgUrl);
        dest.writeString(type);
        dest.writeString(gotoUrl);
    }

    /**
     * Android finds this object by its exact name CREATOR when unparcelling, so it must stay
     * public, static and named this way.
     */
    public static final Creator<RightTabMenusBean> CREATOR = new Creator<RightTabMenusBean>() {
        @Override
        public RightTabMenusBean createFromParcel(Parcel in) {
            return new RightTabMenusBean(in);
        }

        @Override
        public RightTabMenusBean[] newArray(int size) {
            // The array returned has the requested size and holds only nulls.
            return new RightTabMenusBean[size];
        }
    };
}
