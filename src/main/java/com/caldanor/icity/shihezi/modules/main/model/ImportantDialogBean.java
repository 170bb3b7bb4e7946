/*
 * Lets one event travel in an Intent extra by implementing Parcelable. writeToParcel writes title
 * then content, the protected constructor reads them back in that order, and CREATOR is what the
 * platform calls to rebuild the object.
 */
package com.caldanor.icity.shihezi.modules.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 重大事件（getAppSpecialEvent）的一项，作为 majorBean 传给 /major/MajorEventActivity。
 */
public class ImportantDialogBean implements Parcelable {

    public String title;
    public String content;

    public ImportantDialogBean() {
    }

    /**
     * Read order must match the write order below, or content would land in title.
     */
    protected ImportantDialogBean(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    public static final Creator<ImportantDialogBean> CREATOR = new Creator<ImportantDialogBean>() {
        @Override
        public ImportantDialogBean createFromParcel(Parcel in) {
            return new ImportantDialogBean(in);
        }

        @Override
        public ImportantDialogBean[] newArray(int size) {
            return new ImportantDialogBean[size];
        }
    };
}
