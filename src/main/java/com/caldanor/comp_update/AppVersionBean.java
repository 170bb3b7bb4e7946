/*
 * Holds one app-version record that fastjson fills from JSON and that is passed between components
 * as a Parcelable. It also derives the local APK path from the download URL. DownloadManager uses
 * that path as the download target, so a partly downloaded file for the same URL is found again.
 */
package com.caldanor.comp_update;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.caldanor.icity.base.util.EncryptUtil;
import com.caldanor.icity.base.util.FileUtils;

import java.io.File;

public class AppVersionBean implements Parcelable {

    /**
     * url  apk的下载地址
     */
    @JSONField(name = "url")
    public String downloadUrl;
    public String version;
    public String note;
    /**
     * Expected APK size in bytes. DownloadManager copies it into the task, which treats an offset
     * at or past it as complete.
     */
    public long fileSize;
    public String imgUrl;
    public String buildNo;

    /**
     * 是否强制更新  1： 强制更新  0： 不强制更新
     */
    public String forceUpdate;

    public String remindInterval;

    /**
     * 表明app是否上线了
     */
    @JSONField(name = "online")
    public boolean isOnline;

    public String getRemindInterval() {
        return remindInterval;
    }

    public void setRemindInterval(String remindInterval) {
        this.remindInterval = remindInterval;
    }

    public AppVersionBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with isOnline stored as a
     * byte where any nonzero value means true. A new field must be added at the same position in
     * both methods, or later fields would be read as the wrong values.
     */
    protected AppVersionBean(Parcel in) {
        downloadUrl = in.readString();
        version = in.readString();
        note = in.readString();
        fileSize = in.readLong();
        imgUrl = in.readString();
        buildNo = in.readString();
        forceUpdate = in.readString();
        isOnline = in.readByte() != 0;
        remindInterval = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeString(version);
        dest.writeString(note);
        dest.writeLong(fileSize);
        dest.writeString(imgUrl);
        dest.writeString(buildNo);
        dest.writeString(forceUpdate);
        dest.writeByte((byte) (isOnline ? 1 : 0));
        dest.writeString(remindInterval);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<AppVersionBean> CREATOR = new Creator<AppVersionBean>() {
        @Override
        public AppVersionBean createFromParcel(Parcel in) {
            return new AppVersionBean(in);
        }

        @Override
        public AppVersionBean[] newArray(int size) {
            return new AppVersionBean[size];
        }
    };

    public int getVerionBuild() {
        // Parses buildNo as a decimal int, e.g. "120" gives 120. A non-numeric string throws
        // NumberFormatException.
        return Integer.parseInt(buildNo);
    }

    /**
     * 是否需要强更
     *
     * @return true:强更新   false：不强更新
     */
    public boolean isForceUpdate() {
        // Only the exact string "1" counts as forced; "0" or any other value does not.
        return forceUpdate.equals("1");
    }

    /**
     * 检查apk文件是否已经存在
     */
    public boolean isApkFileExits() {
        // Builds the same path as getApkSavePath: the SD card root, an iCity folder, then the MD5
        // of the download URL plus ".apk". Each distinct URL therefore maps to its own file name.
        String apkName = FileUtils.getSDCardRoot() + "iCity" + File.separator + EncryptUtil.md5(downloadUrl)
                + ".apk";
        File file = new File(apkName);
        return file.exists();

    }

    /**
     * 获取apk的保存路径
     *
     * @return 该apk文件规定的存放路径
     */
    public String getApkSavePath() {
        return FileUtils.getSDCardRoot() + "iCity" + File.separator + EncryptUtil.md5(downloadUrl)
                + ".apk";
    }


    @Override
    public String toString() {
        return "AppVersionBean{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", version='" + version + '\'' +
                ", note='" + note + '\'' +
                ", fileSize=" + fileSize +
                ", imgUrl='" + imgUrl + '\'' +
                ", buildNo='" + buildNo + '\'' +
                ", forceUpdate='" + forceUpdate + '\'' +
                ", isOnline=" + isOnline +
                '}';
    }
}
