/*
 * Saves a bitmap as a JPEG in the shared DCIM/Camera folder, then asks the system media scanner to
 * index it so gallery apps show it. saveBmp2Gallery writes the file and, on success, creates a
 * SingleMediaScanner. The scanner connects, scans that one path, disconnects and calls the
 * ISavePic callback. makePhotoAppearInGallery runs only the scanning step, for a file already on
 * disk. The callback arrives later, after either method has returned.
 */
package com.caldanor.icity.base.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtil {
    /**
     * The holder class is loaded on the first getInstance call, so the JVM builds the instance
     * lazily and only once.
     */
    private static class INSTANCE_HOLDER{
        private static final CommonUtil instance = new CommonUtil();
    }

    public static CommonUtil getInstance(){
        return INSTANCE_HOLDER.instance;
    }
    private CommonUtil(){

    }
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * 保存图片至相册并显示
     * @param bitmap
     */
    public boolean saveBmp2Gallery(Context mContext, Bitmap bitmap, ISavePic mPic) {
        File pictureFile;
        String path_dir = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;

        File pictureFileDir = new File(path_dir);
        if (!pictureFileDir.exists()) {
            pictureFileDir.mkdir();
        }
        String photoFile = path_dir+ "qrCode_" + System.currentTimeMillis() + ".jpg";
        pictureFile = new File(photoFile);

        if (pictureFile.exists()) {
            pictureFile.delete();
        }
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = new FileOutputStream(pictureFile);
            // compress returns false if encoding fails; quality 90 of 100 keeps most detail at a
            // smaller size.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed flush or close may leave the file incomplete, so it counts as not
                // saved.
                saved = false;
            }
        }
        // The scan is requested only when the picture was written, so the callback fires only
        // for a saved file. The result tells the caller whether it will come.
        if (!saved) {
            return false;
        }
        new SingleMediaScanner(mContext,
                pictureFile,mPic);
        return true;
    }



    /**
     * Non-static inner class, so each scanner keeps a reference to its CommonUtil instance.
     */
    public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mMs;
        private File mFile;
        private ISavePic callback;

        public SingleMediaScanner(Context context, File file,ISavePic callback) {
            mFile = file;
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
            this.callback = callback;
        }

        @Override
        public void onMediaScannerConnected() {
            // The scan starts only once the connection is up, because scanFile needs a connected
            // scanner.
            if (mFile != null) {
                mMs.scanFile(mFile.getAbsolutePath(), null);
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects before notifying, so the connection is released even if the callback
            // throws.
            mMs.disconnect();
            callback.onScanCompleted();
        }
    }

    public void makePhotoAppearInGallery(Context mContext,File file,ISavePic mPic){
        new SingleMediaScanner(mContext,
                file,mPic);
    }

}
