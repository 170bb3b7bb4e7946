/*
 * Measures and deletes app cache data through static helpers. Size is summed recursively over all
 * files. The clean methods empty a directory tree but keep the directory itself; cleanHttpCache
 * instead hands the whole job to FileUtils.
 */
package com.caldanor.comp_user_center;

import android.content.Context;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.util.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * 设置页清除缓存：统计缓存大小，清除内部缓存、数据库、WebView缓存、网络缓存
 */
public class DataCleanManager {

    /**
     * 目录（或文件）的总大小，以M为单位，如 "1.25M"
     */
    public static String getCacheSize(File file) {
        double size = getFolderSize(file);
        // Bytes are divided by 1024 twice, so 1,310,720 bytes gives "1.25M"; the decimal mark
        // follows the device locale.
        return String.format(Locale.getDefault(), "%.2fM", size / 1024 / 1024);
    }

    /**
     * 清除 /data/data/包名/cache 下的内容
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除 /data/data/包名/databases 下的内容
     */
    public static void cleanDatabases(Context context) {
        // The parent of the icity.db path is the databases directory, so every file in it is
        // removed, not only that one database.
        deleteFilesByDirectory(context.getDatabasePath("icity.db").getParentFile());
    }

    /**
     * 清除WebView的缓存目录 /data/data/包名/app_webview
     */
    public static void cleanWebCache() {
        deleteFilesByDirectory(BaseApplication.getInstance().getDir("webview", Context.MODE_PRIVATE));
    }

    /**
     * 清除网络请求缓存
     */
    public static void cleanHttpCache() {
        FileUtils.deleteHttpCache();
    }

    private static long getFolderSize(File file) {
        // A null or missing path counts as 0, and a directory whose listFiles returns null adds
        // nothing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录下的全部内容，保留目录本身
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files != null) {
            for (File child : files) {
                // A subdirectory's contents are removed first because File.delete fails on a
                // non-empty directory; delete results are ignored.
                if (child.isDirectory()) {
                    deleteFilesByDirectory(child);
                }
                child.delete();
            }
        }
    }
}
