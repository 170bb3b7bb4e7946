package com.caldanor.icity.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 旷视活体检测辅助：把 assets 中的模型文件复制到应用目录，供 MegLiveManager.preDetect 使用
 */
public class MegliveHelper {
    private static final String TAG = "MegliveHelper";
    private static final String MODEL_NAME = "faceidmodel.bin";

    /**
     * 返回模型文件路径，已复制过则直接返回
     */
    public static String saveAssets(Context context) {
        File model = new File(context.getFilesDir(), MODEL_NAME);
        if (!model.exists()) {
            try (InputStream in = context.getAssets().open(MODEL_NAME);
                 FileOutputStream out = new FileOutputStream(model)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (Exception e) {
                LogProxy.w(TAG, "saveAssets: " + MODEL_NAME, e);
                // Both streams are closed by now. A partial copy is removed, so the next call copies
                // the model again.
                model.delete();
            }
        }
        return model.getAbsolutePath();
    }
}
