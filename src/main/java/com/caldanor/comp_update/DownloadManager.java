/*
 * Keeps one process-wide handle on the current APK download. requestDownload turns an
 * AppVersionBean into a DownloadInfo and submits a database-backed DownloadTask to the shared
 * pool; pause and restart then act on that task. Only the latest task and its Future are
 * remembered, and a new request replaces them.
 */
package com.caldanor.comp_update;

import java.io.File;
import java.util.concurrent.Future;

public class DownloadManager {

    private static DownloadManager instance;

    private DownloadTask mTask;

    private Future<?> mFuture;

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

    /**
     * The action becomes the task's progress broadcast action. The bean's save path lets the task
     * find a saved breakpoint for the same URL.
     */
    public void requestDownload(AppVersionBean appVersionBean, String action) {
        DownloadInfo info = new DownloadInfo();
        info.setAction(action);
        info.setUrl(appVersionBean.downloadUrl);
        info.setFileSize(appVersionBean.fileSize);
        File file = new File(appVersionBean.getApkSavePath());
        info.setFile(file);
        mTask = new DownloadTask(info, UpdateICityDbOperate.getInstance());
        //断点管理
        mFuture = ICityThreadPoolExecutor.getInstance().submit(mTask);
    }

    public void pauseTask() {
        if (mTask != null) {
            mTask.setPause();
        }
    }

    /**
     * Clears the pause flag, then resubmits only if the earlier run has ended; a run still in
     * progress just keeps reading. mFuture is always set together with mTask, so it is non-null
     * here.
     */
    public void reStartTask() {
        if (mTask != null) {
            mTask.setReStart();
            //暂停后任务已结束，需重新提交，从断点继续下载
            if (mFuture.isDone()) {
                mFuture = ICityThreadPoolExecutor.getInstance().submit(mTask);
            }
        }
    }

    /**
     * Null until requestDownload has been called.
     */
    public String getDownloadFilePath() {
        if (mTask != null) {
            return mTask.getFilePath();
        }
        return null;
    }

}
