/*
 * Carries a flat set of string settings: an icon, gray icon, title, type and URL for each of three
 * numbered positions, several flag strings, top, bottom and app background colors, a top image
 * URL, and a list of RightTabMenusBean entries. Apart from plain getters and setters, it moves
 * across Android Parcels. writeToParcel writes every field by position, and the Parcel
 * constructor, reached through CREATOR, reads them back in that exact sequence. The parcel
 * sequence is not the declaration sequence, so any added field must go in the same slot in both
 * methods.
 */
package com.caldanor.icity.ib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DataBean implements Parcelable{

    /**
     * Deprecated but still parceled, and it is the first value written and read; dropping it from
     * only one side would shift every later field by one slot.
     */
    @Deprecated
    private String homePageVersion;
    private String firstPosIcon;

    private String firstPosIconGray;

    private String firstPosTitle;

    private String firstPosType;

    private String firstPosUrl;

    /**
     * The flag-like fields (isNews, isOpen, isSquare, newsDisable) are kept as raw strings; this
     * class never interprets their values.
     */
    private String isNews;

    private String isOpen;

    private String isSquare;

    private String secondPosIcon;

    private String secondPosIconGray;

    private String secondPosTitle;

    private String secondPosType;

    private String secondPosUrl;

    private String thirdPosIcon;

    private String thirdPosIconGray;

    private String thirdPosTitle;

    private String thirdPosType;

    private String thirdPosUrl;

    private String topBgColor;

    private String topImgUrl;

    private String bottomBgColor;

    private String newsDisable;

    /**
     * Parceled after all the strings as a typed list of RightTabMenusBean through its CREATOR. A
     * null list is written as a count of -1 and comes back as null; a non-null list comes back as
     * a new ArrayList.
     */
    private List<RightTabMenusBean> rightTabMenus;
    /**
     * Declared last but parceled after newsDisable and just before rightTabMenus.
     */
    private String appBgColor;

    public String getAppBgColor() {
        return appBgColor;
    }

    public void setAppBgColor(String appBgColor) {
        this.appBgColor = appBgColor;
    }

    /**
     * Leaves every field null, including the list, until setters fill them.
     */
    public DataBean(){

    }

    /**
     * Reads values by position only, with no keys, so this sequence must mirror writeToParcel
     * exactly. For example, if writeToParcel gained a string after isNews but this constructor did
     * not read it, isOpen would receive that value, isSquare would receive the old isOpen, and the
     * typed list at the end would be read from the wrong offset.
     */
    protected DataBean(Parcel in) {
        homePageVersion = in.readString();
        isNews = in.readString();
        isOpen = in.readString();
        isSquare = in.readString();
        firstPosIcon = in.readString();
        firstPosIconGray = in.readString();
        firstPosTitle = in.readString();
        firstPosType = in.readString();
        firstPosUrl = in.readString();
        secondPosIcon = in.readString();
        secondPosIconGray = in.readString();
        secondPosTitle = in.readString();
        secondPosType = in.readString();
        secondPosUrl = in.readString();
        thirdPosIcon = in.readString();
        thirdPosIconGray = in.readString();
        thirdPosTitle = in.readString();
        thirdPosType = in.readString();
        thirdPosUrl = in.readString();
        topBgColor = in.readString();
        topImgUrl = in.readString();
        bottomBgColor = in.readString();
        newsDisable = in.readString();
        appBgColor = in.readString();
        // Must stay the final read, matching the final writeTypedList in writeToParcel.
        rightTabMenus = in.createTypedArrayList(RightTabMenusBean.CREATOR);
    }

    @Deprecated
    public String getHomePageVersion() {
        return homePageVersion;
    }
    @Deprecated
    public void setHomePageVersion(String homePageVersion) {
        this.homePageVersion = homePageVersion;
    }

    public String getFirstPosIcon() {
        return firstPosIcon;
    }

    public void setFirstPosIcon(String firstPosIcon) {
        this.firstPosIcon = firstPosIcon;
    }

    public String getFirstPosIconGray() {
        return firstPosIconGray;
    }

    public void setFirstPosIconGray(String firstPosIconGray) {
        this.firstPosIconGray = firstPosIconGray;
    }

    public String getFirstPosTitle() {
        return firstPosTitle;
    }

    public void setFirstPosTitle(String firstPosTitle) {
        this.firstPosTitle = firstPosTitle;
    }

    public String getFirstPosType() {
        return firstPosType;
    }

    public void setFirstPosType(String firstPosType) {
        this.firstPosType = firstPosType;
    }

    public String getFirstPosUrl() {
        return firstPosUrl;
    }

    public void setFirstPosUrl(String firstPosUrl) {
        this.firstPosUrl = firstPosUrl;
    }

    public String getIsNews() {
        return isNews;
    }

    public void setIsNews(String isNews) {
        this.isNews = isNews;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getIsSquare() {
        return isSquare;
    }

    public void setIsSquare(String isSquare) {
        this.isSquare = isSquare;
    }

    public String getSecondPosIcon() {
        return secondPosIcon;
    }

    public void setSecondPosIcon(String secondPosIcon) {
        this.secondPosIcon = secondPosIcon;
    }

    public String getSecondPosIconGray() {
        return secondPosIconGray;
    }

    public void setSecondPosIconGray(String secondPosIconGray) {
        this.secondPosIconGray = secondPosIconGray;
    }

    public String getSecondPosTitle() {
        return secondPosTitle;
    }

    public void setSecondPosTitle(String secondPosTitle) {
        this.secondPosTitle = secondPosTitle;
    }

    public String getSecondPosType() {
        return secondPosType;
    }

    public void setSecondPosType(String secondPosType) {
        this.secondPosType = secondPosType;
    }

    public String getSecondPosUrl() {
        return secondPosUrl;
    }

    public void setSecondPosUrl(String secondPosUrl) {
        this.secondPosUrl = secondPosUrl;
    }

    public String getThirdPosIcon() {
        return thirdPosIcon;
    }

    public void setThirdPosIcon(String thirdPosIcon) {
        this.thirdPosIcon = thirdPosIcon;
    }

    public String getThirdPosIconGray() {
        return thirdPosIconGray;
    }

    public void setThirdPosIconGray(String thirdPosIconGray) {
        this.thirdPosIconGray = thirdPosIconGray;
    }

    public String getThirdPosTitle() {
        return thirdPosTitle;
    }

    public void setThirdPosTitle(String thirdPosTitle) {
        this.thirdPosTitle = thirdPosTitle;
    }

    public String getThirdPosType() {
        return thirdPosType;
    }

    public void setThirdPosType(String thirdPosType) {
        this.thirdPosType = thirdPosType;
    }

    public String getThirdPosUrl() {
        return thirdPosUrl;
    }

    public void setThirdPosUrl(String thirdPosUrl) {
        this.thirdPosUrl = thirdPosUrl;
    }

    public String getTopBgColor() {
        return topBgColor;
    }

    public void setTopBgColor(String topBgColor) {
        this.topBgColor = topBgColor;
    }

    public String getTopImgUrl() {
        return topImgUrl;
    }

    public void setTopImgUrl(String topImgUrl) {
        this.topImgUrl = topImgUrl;
    }

    public String getBottomBgColor() {
        return bottomBgColor;
    }

    public void setBottomBgColor(String bottomBgColor) {
        this.bottomBgColor = bottomBgColor;
    }

    public String getNewsDisable() {
        return newsDisable;
    }

    public void setNewsDisable(String newsDisable) {
        this.newsDisable = newsDisable;
    }

    public List<RightTabMenusBean> getRightTabMenus() {
        return rightTabMenus;
    }

    public void setRightTabMenus(List<RightTabMenusBean> rightTabMenus) {
        this.rightTabMenus = rightTabMenus;
    }

    /**
     * Returns 0, reporting no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 24 strings in a fixed sequence and then the list. flags is ignored, so the output is
     * the same however the parcel is used. Any change here needs the same change in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(homePageVersion);
        dest.writeString(isNews);
        dest.writeString(isOpen);
        dest.writeString(isSquare);
        dest.writeString(firstPosIcon);
        dest.writeString(firstPosIconGray);
        dest.writeString(firstPosTitle);
        dest.writeString(firstPosType);
        dest.writeString(firstPosUrl);
        dest.writeString(secondPosIcon);
        dest.writeString(secondPosIconGray);
        dest.writeString(secondPosTitle);
        dest.writeString(secondPosType);
        dest.writeString(secondPosUrl);
        dest.writeString(thirdPosIcon);
        dest.writeString(thirdPosIconGray);
        dest.writeString(thirdPosTitle);
        dest.writeString(thirdPosType);
        dest.writeString(thirdPosUrl);
        dest.writeString(topBgColor);
        dest.writeString(topImgUrl);
        dest.writeString(bottomBgColor);
        dest.writeString(newsDisable);
        dest.writeString(appBgColor);
        // Writes the element count and then each element through its own writeToParcel.
        dest.writeTypedList(rightTabMenus);
    }


    /**
     * Android looks up this public static CREATOR field to rebuild a DataBean from a Parcel.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * whose slots are all null.
     */
    public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
        @Override
        public DataBean createFromParcel(Parcel in) {
            return new DataBean(in);
        }

        @Override
        public DataBean[] newArray(int size) {
            return new DataBean[size];
        }
    };
}
