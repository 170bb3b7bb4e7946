/*
 * Declares what an update screen must implement: register and unregister its receiver around its
 * own lifecycle, get progress as a FileInfo, pause and restart the download, and install a
 * downloaded APK, including from onActivityResult. It also holds the broadcast tag strings and int
 * codes that senders and receivers share.
 */
package com.caldanor.comp_update;

import android.content.Intent;

/**
 * 提供升级功能
 */

public interface IUpdateApp {

    /**
     * 广播的发出标签
     */
    String STATUS="update_status";
    //下载完成，立即安装
    String DOWNLOAD_OVER_INSTALL_NOW="downloaded_install_now";
    //跳转到安装包解析页面
    String PREPARE_INSTALL_NEW_APK="install_new_apk";
    //文件更新进度
    String DOWNLOAD_PROGRESS="show_download_progress";
    //更新内容
    String UPDATE_CONTENT="update_content";
    //后台下载
    String DOWNLOAD_ON_BACKGROUND="download_on_background";
    //发现新版本
    String DISCOVERY_NEW_VERSION="discovery_new_version";

    int DOWNLOAD_ON_WIFI=1;
    int NEVER_DOWNLOAD=2;
    /**
     * 广播的接收端注册在具体的activity等生命周期
     * 需要手动触发注册和销毁
     */
    void updateRegister();
    void updateUnRegister();

    /**
     * 更新进度情况的回调
     * @param fileInfo 文件信息，带状态
     */
    void updateProgress(FileInfo fileInfo);


    /**
     * 管理暂停和重启任务
     */
    void pauseTask();
    void reStartTask();


    /**
     * 提供安装的安装点
     */
    void installApk(AppVersionBean appVersionBean);

    //安装apk 从onActivityResult中调用
    void onActivityResult(int requestCode, int resultCode, Intent data);

}
