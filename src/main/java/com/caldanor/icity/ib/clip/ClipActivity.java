/*
 * Crops an image: the source file is decoded at reduced size, so that it still covers the screen
 * while using less memory, then turned upright and handed to the clip view. Confirming saves the
 * view's crop into the app cache directory. If the file cannot be decoded, a toast is shown and
 * the screen closes. Cancelling or failing to load closes without setResult, so the caller
 * receives RESULT_CANCELED.
 */
package com.caldanor.icity.ib.clip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.view.Clip.ClipImageLayout;
import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪页。入参 path 为原图路径、degree 为原图需要旋转的角度；
 * 确定后把裁剪框内的图片存成文件，以 RESULT_OK 返回，结果 intent 的 path 为新文件路径。
 */
public class ClipActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "ClipActivity";

    private ClipImageLayout mClipImageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bicity_layout_activity_clip);
        mClipImageLayout = findViewById(R.id.clip_image_layout);
        findViewById(R.id.tv_clip_cancel).setOnClickListener(this);
        findViewById(R.id.tv_clip_sure).setOnClickListener(this);

        String path = getIntent().getStringExtra("path");
        int degree = getIntent().getIntExtra("degree", 0);
        // decodeBitmap returns null both for a missing path and for a file BitmapFactory cannot
        // read.
        Bitmap bitmap = decodeBitmap(path);
        if (bitmap == null) {
            IcityToast.getInstance().showToastShort(this, getString(R.string.bicity_clip_load_failed));
            // The return stops onCreate before setBitmap, which would otherwise receive a null
            // bitmap.
            finish();
            return;
        }
        // 拍照得到的图片可能是横着存的，先转正
        if (degree != 0) {
            bitmap = mClipImageLayout.rotate(degree, bitmap);
        }
        mClipImageLayout.setBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clip_sure) {
            Bitmap clipBitmap = mClipImageLayout.clip();
            // The timestamp gives each confirmation its own file name, so an earlier result is not
            // overwritten.
            File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                clipBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                LogProxy.e(TAG, "save clip failed", e);
                IcityToast.getInstance().showToastShort(this, getString(R.string.bicity_clip_save_failed));
                // On a write failure the activity stays open with no result set, so the user can
                // press confirm again.
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("path", file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.tv_clip_cancel) {
            finish();
        }
    }

    /**
     * 按屏幕大小采样读取，避免大图占用过多内存。
     */
    private Bitmap decodeBitmap(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In this first pass only outWidth and outHeight are filled and no pixels are decoded; for
        // an unreadable file they stay at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int sampleSize = 1;
        // Doubles the sample size while halving once more still leaves both sides at least as
        // large as the screen. For a 4320x7680 image on a 1080x1920 screen: size 1 passes (2160,
        // 3840), size 2 passes (1080, 1920), size 4 fails (540), so the result is 4 and the decode
        // is 1080x1920. With -1 bounds the loop never runs.
        while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // This second pass decodes pixels; it returns null for a file that cannot be read.
        return BitmapFactory.decodeFile(path, options);
    }
}
