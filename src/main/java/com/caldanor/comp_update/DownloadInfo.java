/*
 * Describes one download request: where to fetch, the expected size, the target file and the
 * broadcast action used for progress. getUniqueId recomputes the resume key from the URL on every
 * call, so two requests with the same URL share one resume record.
 */
package com.caldanor.comp_update;

import com.caldanor.icity.base.util.EncryptUtil;

import java.io.File;

/**
 * 下载请求信息：下载地址、文件大小、保存文件，以及进度广播的 action
 */
public class DownloadInfo {

    //进度广播的 action
    private String action;

    private String url;

    private long fileSize;

    //保存的本地文件
    private File file;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * 断点记录的唯一标识：下载地址的 md5
     */
    public String getUniqueId() {
        return EncryptUtil.md5(url);
    }
}
