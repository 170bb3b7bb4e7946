/*
 * Static helpers that move images between files, Base64 text, drawables and bitmaps, read EXIF
 * rotation and shrink JPEG output toward a size limit. The methods share no state beyond the log
 * tag. Most failures come back as null, an empty string or a zero angle rather than an exception.
 */
package com.caldanor.icity.base.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.caldanor.icity.base.util.FileUtils;
import com.caldanor.icity.base.util.LogProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 位图工具
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    public static boolean hasSdcard() {
        // MEDIA_MOUNTED means the primary external storage is present with read and write access,
        // so read-only or removed storage returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Base64 图片数据（可带 data:image/...;base64, 前缀）转位图，失败返回 null
     */
    public static Bitmap decodeBitmapFromBase64(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            // Everything up to and including the first comma is dropped, so
            // "data:image/png;base64,AAAA" becomes "AAAA". A string without a comma is decoded as
            // it is.
            String data = base64.contains(",") ? base64.substring(base64.indexOf(",") + 1) : base64;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // Also returns null when the bytes are valid Base64 but BitmapFactory cannot read them
            // as an image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            LogProxy.w(TAG, "decodeBitmapFromBase64: ", e);
            return null;
        }
    }

    /**
     * 图片文件按 quality（0-100）压缩为 JPEG 后转 Base64；文件无法解码时返回 ""
     */
    public static String encodeImageByFile(File file, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The file is decoded at full resolution before compressing, so large photos use their
        // whole pixel size in memory here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 读取图片 EXIF 中的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations are mapped. Mirrored, transposed or missing
            // orientations all give 0, as does any failure to read the file.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            LogProxy.w(TAG, "readPictureDegree: " + path, e);
            return 0;
        }
    }

    public static String getPath(Context context, Uri uri) {
        return FileUtils.getImageAbsolutePath(context, uri);
    }

    /**
     * 逐步降低 JPEG 质量，直到不超过 maxSizeKb，返回压缩后的位图
     */
    public static Bitmap compressToFixSizeByQualityValue(String filePath, int maxSizeKb) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Sizes are compared in whole kilobytes by integer division, so with maxSizeKb 100 an
        // output of 102,900 bytes (100 KB) is accepted. Quality falls 100, 90, … 10 and stops
        // there, so the result can still be over the limit.
        while (out.size() / 1024 > maxSizeKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // The bitmap is rebuilt from the chosen JPEG bytes, so it carries that quality's
        // artefacts. A caller that needs the bytes must compress it again.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable hands back its own bitmap. Other drawables are rendered at their
            // intrinsic size, which must be positive, because createBitmap throws
            // IllegalArgumentException for a width or height of zero or less.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
