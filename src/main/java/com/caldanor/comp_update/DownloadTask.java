/*
 * Downloads one file over HTTP into a local file, starting from a byte offset sent in a Range
 * header. The database-backed constructor restores that offset from a saved FileInfo, and run
 * reports progress by saving that record and sending it in a local broadcast. The one-argument
 * constructor always starts at zero and runs with no database or broadcasts. Pausing works through
 * a volatile flag set from another thread: run stops reading, saves its offset and returns, and
 * the same task can be submitted again to continue from mFileInfo's offset.
 */
package com.caldanor.comp_update;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.LogProxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载类
 * 该类实现了断点管理 (保存当前下载文件的
 * 下载进度和下载文件属性到数据库，并通过广播发布进度)
 */

public class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";

    /**
     * Null when built with the one-argument constructor, which is why only the non-patch branch of
     * run uses it.
     */
    private UpdateICityDbOperate dbOperate;

    //文件对象
    private DownloadInfo downloadInfo;

    //断点管理，用于暂时管理文件
    private FileInfo mFileInfo;

    //网络连接
    private OkHttpClient mClient;

    /**
     * Set only by the one-argument constructor. It selects the branch of run that neither saves
     * nor broadcasts.
     */
    private boolean isPatch = false;

    //标志位，暂停下载
    private volatile boolean isPause;

    /**
     * 获取断点文件的下载进度
     */
    public DownloadTask(DownloadInfo downloadInfo, UpdateICityDbOperate dbOperate) {
        this.downloadInfo = downloadInfo;
        this.dbOperate = dbOperate;
        if (mFileInfo == null) {
            mFileInfo = new FileInfo();
        }
        mFileInfo.setId(downloadInfo.getUniqueId());
        mFileInfo.setUrl(downloadInfo.getUrl());
        mFileInfo.setFilePath(downloadInfo.getFile().getAbsolutePath());
        // Picks the starting offset from the saved record. No record, or a saved offset of 0,
        // deletes any existing file and starts at 0. A positive offset whose file is missing drops
        // the stale record and starts at 0. A positive offset with the file present resumes there,
        // e.g. a saved 1048576 later sends "bytes=1048576-".
        FileInfo temp = dbOperate.queryFileInfo(downloadInfo.getUniqueId());

        long downLoadLoad = 0;
        if (temp != null) {
            downLoadLoad = temp.getDownloadLocation();
//          当数据库存在时，会在沙盒内生成 该文件，需要删除，否则会影响升级，即如果走新建文件的流程需保证沙盒中不存在同名文件
            if (downLoadLoad == 0) {
                if (downloadInfo.getFile().exists()) {
                    downloadInfo.getFile().delete();
                }
            }
//              如果数据库中存在记录，但本地没有，判定本地记录为脏数据，需删除数据库
            else if (!downloadInfo.getFile().exists()) {
                dbOperate.delFileInfo(downloadInfo.getUniqueId());
                downLoadLoad = 0;
            }
        } else {
            if (downloadInfo.getFile().exists()) {
                downloadInfo.getFile().delete();
            }
        }
        // run treats an offset at or beyond this size as already complete and returns at once.
        mFileInfo.setSize(downloadInfo.getFileSize());
        mFileInfo.setDownloadLocation(downLoadLoad);

        // Ten-second connect, read and write timeouts, with retry on connection failure.
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .connectTimeout(10000, TimeUnit.MILLISECONDS).build();
        }
    }

    /**
     * 直接获取文件消息，不读取断点记录，从头下载
     */
    public DownloadTask(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        if (mFileInfo == null) {
            mFileInfo = new FileInfo();
        }
        // Patch mode skips the database lookup, so writing begins at offset 0 of the file and
        // dbOperate stays null.
        isPatch = true;
        mFileInfo.setId(downloadInfo.getUniqueId());
        mFileInfo.setUrl(downloadInfo.getUrl());
        mFileInfo.setFilePath(downloadInfo.getFile().getAbsolutePath());
        mFileInfo.setSize(downloadInfo.getFileSize());
        mFileInfo.setDownloadLocation(0);

        //初始化client
        if (mClient == null) {
            mClient = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .connectTimeout(10000, TimeUnit.MILLISECONDS).build();
        }
    }


    @Override
    public void run() {
        int onceReadSize;
        RandomAccessFile accessFile = null;
        InputStream is = null;

        if (isPatch) {
            //已经下载完成，不需要再做任何的操作了
            if (mFileInfo.getDownloadLocation() >= mFileInfo.getSize()) {
                return;
            }
            try {
                // "rwd" creates the file if it is absent and writes each chunk's content
                // synchronously to the storage device.
                accessFile = new RandomAccessFile(downloadInfo.getFile(), "rwd");

                //发送获取网络文件的请求
                Request request = new Request.Builder().addHeader("Connection", "Keep-Alive")
                        .addHeader("Range", "bytes=" + mFileInfo.getDownloadLocation() + "-")
                        .url(downloadInfo.getUrl()).build();

                //获取网络的输入流
                Response response = mClient.newCall(request).execute();
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                if (!response.isSuccessful()) {
                    body.close();
                    return;
                }
                // A successful status other than 206 means the server ignored the Range and is
                // sending the whole file, so the offset resets to 0 and the writes restart at the
                // file's beginning.
                if (response.code() != 206) {
                    mFileInfo.setDownloadLocation(0);
                }
                is = body.byteStream();
                byte[] read = new byte[8 * 1024];
                accessFile.seek(mFileInfo.getDownloadLocation());
                while ((onceReadSize = is.read(read)) != -1) {
                    accessFile.write(read, 0, onceReadSize);
                    mFileInfo.setDownloadLocation(mFileInfo.getDownloadLocation() + onceReadSize);
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogProxy.d(TAG, "run: excepiton");
            } finally {
//                发现报错停止之后不能再在进入finally语句块中添加耗时的线程处理
                LogProxy.d(TAG, "run: exexs");
                try {
                    if (accessFile != null) {
                        accessFile.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    LogProxy.d(TAG, "run: exc");
                    e.printStackTrace();
                }
            }
        } else {
            // One intent carrying mFileInfo is reused for every broadcast. It is sent here once
            // before any bytes arrive, and only when an action is set, so receivers see the
            // starting offset first.
            Intent intent = new Intent();
            intent.putExtra("fileInfo", mFileInfo);
            if (!TextUtils.isEmpty(downloadInfo.getAction())) {
                intent.setAction(downloadInfo.getAction());
                sendBroadcast(intent);
            }
            //已经下载完成，不需要再做任何的操作了
            if (mFileInfo.getDownloadLocation() >= mFileInfo.getSize()) {
                return;
            }
            try {
                accessFile = new RandomAccessFile(downloadInfo.getFile(), "rwd");

                //发送获取网络文件的请求
                Request request = new Request.Builder().addHeader("Connection", "Keep-Alive")
                        .addHeader("Range", "bytes=" + mFileInfo.getDownloadLocation() + "-")
                        .url(downloadInfo.getUrl()).build();

                //获取网络的输入流
                Response response = mClient.newCall(request).execute();
                ResponseBody body = response.body();
                if (body == null) {
                    return;
                }
                if (!response.isSuccessful()) {
                    body.close();
                    return;
                }
                // Same rule as the patch branch: only a 206 keeps the resume offset, and seek then
                // places the writes right after the bytes already on disk.
                if (response.code() != 206) {
                    mFileInfo.setDownloadLocation(0);
                }
                is = body.byteStream();
                byte[] read = new byte[8 * 1024];
                // Progress is saved and broadcast at most about once per 2 seconds of uptime. The
                // check runs after each write, e.g. saves land near 2.0 s, 4.1 s and so on.
                long ltime = SystemClock.uptimeMillis();
                accessFile.seek(mFileInfo.getDownloadLocation());
                while ((onceReadSize = is.read(read)) != -1) {
                    // The pause check sits after a read but before the write, so the chunk just
                    // read is dropped and not counted; the saved offset still matches the bytes on
                    // disk, and a later run requests that chunk again. Resetting the flag keeps a
                    // resubmitted task from stopping at once.
                    if (isPause) {
                        isPause = false;
                        saveInformFileInfo(intent);
                        break;
                    }
                    accessFile.write(read, 0, onceReadSize);
                    mFileInfo.setDownloadLocation(mFileInfo.getDownloadLocation() + onceReadSize);
                    if (SystemClock.uptimeMillis() - ltime >= 2 * 1000) {
                        LogProxy.d(TAG, "run: ---------------");
                        ltime = SystemClock.uptimeMillis();
                        saveInformFileInfo(intent);
                    }
                }
                // Runs after a normal end and after a pause break, so the final offset is always
                // persisted. After a pause this is the second save in a row.
                saveInformFileInfo(intent);
            } catch (IOException e) {
                e.printStackTrace();
                // An I/O failure still saves the offset reached, so a later task for the same id
                // resumes from there.
                saveInformFileInfo(intent);
                LogProxy.d(TAG, "run: excepiton");
            } finally {
//                发现报错停止之后不能再在进入finally语句块中添加耗时的线程处理
                LogProxy.d(TAG, "run: exexs");
                try {
                    if (accessFile != null) {
                        accessFile.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    LogProxy.d(TAG, "run: exc");
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Called from another thread. run sees it at its next read because the field is volatile.
     */
    public void setPause() {
        isPause = true;
    }

    /**
     * Only clears the flag. A run that already ended has to be submitted again to continue.
     */
    public void setReStart() {
        isPause = false;
    }

    public String getFilePath() {
        if (mFileInfo != null) {
            return mFileInfo.getFilePath();
        } else {
            return null;
        }
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * 发送进度广播
     */
    private void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * 存储到数据库，并通过广播发布
     */
    private void saveInformFileInfo(Intent intent) {
        // Persists the current mFileInfo, then broadcasts the shared intent, which carries that
        // same FileInfo.
        dbOperate.saveFileInfo(mFileInfo);
        sendBroadcast(intent);
    }

}
