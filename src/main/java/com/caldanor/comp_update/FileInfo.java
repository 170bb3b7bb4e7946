/*
 * Stores one resume record and can pass between components as a Parcelable. writeToParcel writes
 * id, url and filePath as strings, then size and downloadLocation as longs. The Parcel constructor
 * reads them back in that same order, and CREATOR is the entry point Android uses to rebuild the
 * object.
 */
package com.caldanor.comp_update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 断点信息：文件标识、下载地址、本地路径、文件大小和已下载位置
 */
public class FileInfo implements Parcelable {

    private String id;

    private String url;

    private String filePath;

    private long size;

    //已下载的字节数
    private long downloadLocation;

    public FileInfo() {
    }

    /**
     * The read order must match writeToParcel exactly. A new field has to be added at the same
     * place in both methods, or every later field reads shifted values.
     */
    protected FileInfo(Parcel in) {
        id = in.readString();
        url = in.readString();
        filePath = in.readString();
        size = in.readLong();
        downloadLocation = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(filePath);
        dest.writeLong(size);
        dest.writeLong(downloadLocation);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length, as Parcelable array creation
            // expects.
            return new FileInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownloadLocation() {
        return downloadLocation;
    }

    public void setDownloadLocation(long downloadLocation) {
        this.downloadLocation = downloadLocation;
    }
}
