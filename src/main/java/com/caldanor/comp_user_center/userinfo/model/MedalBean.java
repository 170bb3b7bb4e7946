/*
 * Carries one medal's name, description and picture URL, and lets it travel inside an Android
 * Parcel so it can be passed between components or nested in other parcelable objects.
 */
package com.caldanor.comp_user_center.userinfo.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MedalBean implements Parcelable {

    /**
     * Parcelable needs this public static CREATOR, which rebuilds each instance through the Parcel
     * constructor below.
     */
    public static final Creator<MedalBean> CREATOR = new Creator<MedalBean>() {
        @Override
        public MedalBean createFromParcel(Parcel in) {
            return new MedalBean(in);
        }

        @Override
        public MedalBean[] newArray(int size) {
            return new MedalBean[size];
        }
    };
    private String medalName;
    private String medalDescription;
    private String medalPicUrl;

    public MedalBean() {
    }

    /**
     * Reads the three strings in the exact order writeToParcel writes them; changing one order
     * without the other would swap the fields silently.
     */
    public MedalBean(Parcel in) {
        medalName = in.readString();
        medalDescription = in.readString();
        medalPicUrl = in.readString();
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getMedalDescription() {
        return medalDescription;
    }

    public void setMedalDescription(String medalDescription) {
        this.medalDescription = medalDescription;
    }

    public String getMedalPicUrl() {
        return medalPicUrl;
    }

    public void setMedalPicUrl(String medalPicUrl) {
        this.medalPicUrl = medalPicUrl;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(medalName);
        dest.writeString(medalDescription);
        dest.writeString(medalPicUrl);
    }
}
