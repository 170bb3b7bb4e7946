/*
 * Lays out the app's private folder tree under the application files folder and hands out paths
 * into it. It also deletes files, clears the HTTP cache and turns a picked image Uri into a file
 * path. Every folder path ends with a separator so names can be appended directly. Paths need
 * BaseApplication.getInstance to be available, and init must run before anything writes into these
 * folders, because nothing else here creates them.
 */
package com.caldanor.icity.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.caldanor.icity.base.app.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用文件目录管理，路径均以分隔符结尾；init 创建各目录
 */
public class FileUtils {

    public static void init(Context context) {
        // mkdirs creates missing parents and leaves existing folders alone, so init may run more
        // than once.
        new File(getCerPath()).mkdirs();
        new File(getAdImagePath()).mkdirs();
        new File(getTempPath()).mkdirs();
        new File(getHttpCachePath()).mkdirs();
        // 升级安装包目录（AppVersionBean.getApkSavePath）
        new File(getSDCardRoot() + "iCity").mkdirs();
    }

    /**
     * 应用私有根目录，如 /data/data/包名/files/icity/
     */
    private static String getRootPath() {
        // Built fresh on every call from the application instance.
        return BaseApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "icity" + File.separator;
    }

    /**
     * 外部存储根目录
     */
    public static String getSDCardRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 证书目录
     */
    public static String getCerPath() {
        return getRootPath() + "cer" + File.separator;
    }

    /**
     * 开屏广告图片目录
     */
    public static String getAdImagePath() {
        return getRootPath() + "ad" + File.separator;
    }

    /**
     * 临时文件目录（拍照、裁剪等）
     */
    public static String getTempPath() {
        return getRootPath() + "temp" + File.separator;
    }

    /**
     * 拍照输出文件，位于临时目录
     */
    public static File getCameraImg(String name) {
        return new File(getTempPath() + name);
    }

    private static String getHttpCachePath() {
        return getRootPath() + "httpCache" + File.separator;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // False when the file is missing or could not be deleted.
        return file.exists() && file.delete();
    }

    /**
     * 清空网络缓存目录
     */
    public static void deleteHttpCache() {
        File[] files = new File(getHttpCachePath()).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only direct children are removed; File.delete fails on a subfolder that still
                // has content, and the results are ignored.
                file.delete();
            }
        }
    }

    /**
     * 由图片 Uri（file、content 或 document）取得文件绝对路径，取不到时返回 null
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        // A null Uri gives null.
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // A file Uri already carries the path.
            return uri.getPath();
        }
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // Asks the provider for the media data column; any exception is swallowed, so a provider
        // without that column falls through to copying.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (RuntimeException e) {
            // a document URI has no _data column
        }
        if (path != null) {
            return path;
        }
        // A document or other provider's URI: its content, copied into the temp folder
        File file = new File(getTempPath(), "pick_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // A null stream skips the loop and leaves an empty file.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        // An empty copy counts as failure and gives null.
        return file.length() > 0 ? file.getPath() : null;
    }
}
