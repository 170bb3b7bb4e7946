/*
 * Detects screenshots by watching the internal and external image tables of the media store.
 * startListen records the start time and registers one observer per table. Each change runs
 * handleMediaChange on the main thread; it reads the newest image row and passes its path and add
 * time to isScreenShot. A match is stored in mLastShotPath and reported to the listener, and
 * stopListen unregisters both observers and clears the start time.
 */
package com.caldanor.icity.ib.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.caldanor.icity.base.util.LogProxy;

import java.util.Locale;

/**
 * 截屏监听：监听媒体库新增图片，最新一张图片的路径像截图、且是开始监听后 10 秒内新加的，就回调 onShot。
 * 读取路径需要存储权限，由调用方先检查。
 */
public class ScreenShotListenManager {
    private static final String TAG = "ScreenShotListenManager";

    // 各厂商截图文件路径中的关键字
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏"
    };

    /**
     * Only two columns are read: the file path and the add time, which the media store gives in
     * seconds since the epoch.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED
    };

    // 截图写入媒体库到回调之间允许的最大间隔（秒）
    private static final long MAX_DELAY_SECONDS = 10;

    private final Context mContext;
    /**
     * The observers deliver onChange through this handler, so the queries and the listener calls
     * all run on the main thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener mListener;
    private MediaObserver mInternalObserver;
    private MediaObserver mExternalObserver;
    private long mStartListenTime;
    // 同一张截图会触发多次 onChange，只回调一次
    private String mLastShotPath;

    private ScreenShotListenManager(Context context) {
        // The application context is kept so the manager does not hold on to an Activity passed
        // in.
        mContext = context.getApplicationContext();
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        // The external observer also serves as the listening flag, so a second call does not
        // register the observers twice.
        if (mExternalObserver != null) {
            return;
        }
        mStartListenTime = System.currentTimeMillis();
        mInternalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Descendant notifications are turned on so that changes to single image rows also arrive.
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    public void stopListen() {
        if (mInternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            mExternalObserver = null;
        }
        // mLastShotPath is not cleared, so a file already reported is not reported again after a
        // restart.
        mStartListenTime = 0;
    }

    /**
     * 取媒体库中最新的一张图片，判断是否为截图。
     */
    private void handleMediaChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Sorted newest first, so the first row is the image added most recently.
            cursor = mContext.getContentResolver().query(contentUri, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
            if (isScreenShot(path, dateAdded)) {
                // Stored before the callback, so further onChange calls for the same file return
                // false.
                mLastShotPath = path;
                LogProxy.d(TAG, "onShot: " + path);
                if (mListener != null) {
                    mListener.onShot(path);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing column or a denied read permission, is logged and
            // dropped, and the cursor is still closed in finally.
            LogProxy.e(TAG, "handleMediaChange failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The add time is in seconds and the start time in milliseconds, and the 1000 ms margin covers
     * the truncation to whole seconds. With a start of 100,500 ms, an image added at second 100
     * passes and one added at second 99 is rejected. An empty path, or the path last reported, is
     * never counted as a screenshot.
     */
    private boolean isScreenShot(String path, long dateAddedSeconds) {
        if (TextUtils.isEmpty(path) || TextUtils.equals(path, mLastShotPath)) {
            return false;
        }
        // 监听开始之前就存在的图片不算
        if (dateAddedSeconds * 1000 < mStartListenTime - 1000) {
            return false;
        }
        // With the clock at second 115, an image added at second 104 is 11 seconds old and is
        // rejected.
        if (System.currentTimeMillis() / 1000 - dateAddedSeconds > MAX_DELAY_SECONDS) {
            return false;
        }
        // Lower-casing lets mixed-case folder names match, and the Chinese keyword is not affected
        // by it.
        String lowerPath = path.toLowerCase(Locale.getDefault());
        for (String keyword : KEYWORDS) {
            if (lowerPath.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each observer is bound to one table and rechecks only that table when it is notified.
     */
    private class MediaObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaObserver(Uri contentUri) {
            super(mUiHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaChange(mContentUri);
        }
    }

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }
}
