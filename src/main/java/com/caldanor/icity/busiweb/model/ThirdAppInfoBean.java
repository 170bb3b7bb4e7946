/*
 * Carries five strings describing a third-party application and lets them pass through a Parcel as
 * a Parcelable. The protected Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them (imgUrl, appName, description, serviceType, mainInformation), and
 * CREATOR hands that constructor to the framework.
 */
package com.caldanor.icity.busiweb.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方应用信息(getThirdApplicationInfo 返回的 portrait)，在"关于"页面展示
 */
public class ThirdAppInfoBean implements Parcelable {
    private String imgUrl;
    private String appName;
    private String description;
    // 服务类别
    private String serviceType;
    // 主体信息
    private String mainInformation;

    /**
     * Leaves every field null until the setters run.
     */
    public ThirdAppInfoBean() {
    }

    /**
     * Each readString consumes the next value in the Parcel, so adding, removing or reordering a
     * read without the same change in writeToParcel shifts every later field; dropping imgUrl
     * here, for example, would put description into appName.
     */
    protected ThirdAppInfoBean(Parcel in) {
        imgUrl = in.readString();
        appName = in.readString();
        description = in.readString();
        serviceType = in.readString();
        mainInformation = in.readString();
    }

    /**
     * The framework looks up this public static final CREATOR to rebuild instances from a Parcel
     * and to allocate typed arrays.
     */
    public static final Creator<ThirdAppInfoBean> CREATOR = new Creator<ThirdAppInfoBean>() {
        @Override
        public ThirdAppInfoBean createFromParcel(Parcel in) {
            return new ThirdAppInfoBean(in);
        }

        @Override
        public ThirdAppInfoBean[] newArray(int size) {
            return new ThirdAppInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as a null marker and read back as null, so unset fields survive
        // the round trip.
        dest.writeString(imgUrl);
        dest.writeString(appName);
        dest.writeString(description);
        dest.writeString(serviceType);
        dest.writeString(mainInformation);
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getMainInformation() {
        return mainInformation;
    }

    public void setMainInformation(String mainInformation) {
        this.mainInformation = mainInformation;
    }
}
