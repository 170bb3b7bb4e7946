package com.caldanor.comp_update;

import java.io.File;

public class DownloadManager {

    private static DownloadManager instance;

    private DownloadTask mTask;

    private DownloadManager() {

    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public void requestDownload(AppVersionBean appVersionBean, String action) {
        DownloadInfo info = new DownloadInfo();
        info.setAction(action);
        info.setUrl(appVersionBean.downloadUrl);
        info.setFileSize(appVersionBean.fileSize);
        File file = new File(appVersionBean.getApkSavePath());
        info.setFile(file);
        mTask = new DownloadTask(info, UpdateICityDbOperate.getInstance());
        //断点管理
        ICityThreadPoolExecutor.getInstance().submit(mTask);
    }

    public void pauseTask() {
        if (mTask != null) {
            mTask.setPause();
        }
    }

    public void reStartTask() {
        if (mTask != null) {
            mTask.setReStart();
        }
    }

    public String getDownloadFilePath() {
        if (mTask != null) {
            return mTask.getFilePath();
        }
        return null;
    }

}
