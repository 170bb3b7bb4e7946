/*
 * Decodes a barcode from an image file. readToString loads the file, converts it to grayscale and
 * tries readDirectly once. If that fails, it repeatedly shrinks the bitmap and retries until a
 * result is accepted or the image gets too small. readDirectly builds a fresh MultiFormatReader
 * with 1D, ADD and PDF417 formats and returns null on any decode exception.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.BitmapLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.base.util.StringUtil;
import com.caldanor.icity.base.util.image.BitmapUtil;

import java.util.Hashtable;
import java.util.Vector;

public class QRCodeUtil {

    private static final String TAG = "QRCodeUtil";

    /**
     * This constant is applied together with the literal 1280 in readToString, so both sides must
     * exceed 1280 before the image is recompressed.
     */
    private static final int MAX_QRCODE_SIXE = 1280;

    public static Result readToString(String filePath) {


        // A missing or undecodable file gives a null bitmap, and null is returned without any
        // decode attempt.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        if (bitmap == null) {
            return null;
        }

        Bitmap qrCodeBitmap = toGrayImage(bitmap);

        // Both sides must exceed 1280, so a 1920x1080 image keeps its gray copy; the compressed
        // replacement is not passed through toGrayImage.
        if (bitmap.getWidth() > 1280 && bitmap.getHeight() > MAX_QRCODE_SIXE) {
            qrCodeBitmap = BitmapUtil.compressToFixSizeByQualityValue(filePath, 100);
        }

        Result rawResult = readDirectly(qrCodeBitmap);
        // A result is accepted only when StringUtil.isValidate returns false for its text;
        // otherwise the shrinking search below runs.
        if (rawResult != null && !StringUtil.isValidate(rawResult.getText())) {
            return rawResult;
        }

        int imgSize = Math.min(qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight());

        // Each pass scales the whole bitmap down, and 0.9^i compounds on the already scaled
        // bitmap. From 1000x1000 the sides go 900, 729, 531, 348, 205, and then
        // 205*205 < 90000 ends the search. A shorter side of 200 or less is never retried.
        int i = 1;
        while (imgSize > 200) {
            qrCodeBitmap = Bitmap.createScaledBitmap(qrCodeBitmap, (int) (qrCodeBitmap.getWidth() * (Math.pow(0.9, i))), (int) (qrCodeBitmap.getHeight() * (Math.pow(0.9, i))), true);

            Result result = readDirectly(qrCodeBitmap);
            if (result != null && !StringUtil.isValidate(result.getText())) {
                return result;

            } else {
                // An area under 90000 pixels, such as 290x290, ends the search even though the
                // shorter side is still above 200.
                if (qrCodeBitmap.getWidth() * qrCodeBitmap.getHeight() < 90000) {
                    LogProxy.d(TAG, "缩放太小了，结束识别");
                    return null;
                }
            }

            imgSize = Math.min(qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight());
            Log.d(TAG, "readToString: width=" + qrCodeBitmap.getWidth() + ",height=" + qrCodeBitmap.getHeight() + ",imgSize=" + imgSize);
            i++;
        }

        // This is reached when a pass leaves the shorter side at 200 or less with an area of at
        // least 90000, as with a 600x200 result, or when the shorter side starts at 200 or less.
        return null;
    }

    /**
     * Weights red, green and blue by 0.3, 0.59 and 0.11 and truncates, so pure red 255 gives gray
     * 76. Alpha is forced opaque, and the RGB_565 output stores fewer levels per channel than the
     * 8-bit gray it is given.
     */
    private static Bitmap toGrayImage(Bitmap bmpOriginal) {
        // 得到图片的长和宽
        int width = bmpOriginal.getWidth();
        int height = bmpOriginal.getHeight();

        int[] pix = new int[width * height];
        bmpOriginal.getPixels(pix, 0, width, 0, 0, width, height);

        // 像素点数组转换为灰度
        for (int j = 0; j < height; j++) {
            for (int k = 0; k < width; k++) {
                int index = j * width + k;
                int color = pix[index];
                // 获取RGB单个颜色值
                int r = (color & 0x00ff0000) >> 16;
                int g = (color & 0x0000ff00) >> 8;
                int b = (color & 0x000000ff);

                int gray = (int) (r * 0.3 + g * 0.59 + b * 0.11);
                // 把一个int型的灰度值转变成alpha值，red值，blue值，green值相等的像素点用于生成图
                pix[index] = 0xff000000 | (gray<<16)| (gray << 8) | gray;
            }
        }

        Bitmap grayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        grayBitmap.setPixels(pix, 0, width, 0, 0, width, height);

        return grayBitmap;
    }


    /**
     * Decodes the file with a sample size equal to the integer part of height divided by 200. A
     * 1000-pixel-high image uses 5, and anything under 200 high is clamped to 1.
     */
    private static Bitmap resizeToMaxSize(String bitmapPath) {

        /**
         * 标准常值
         */
        int maxScreenSide = 200;

        /**
         * 获取参数用于计算采样率
         */
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call only fills in the dimensions; the same options
        // object is then reused for the real decode below.
        BitmapFactory.decodeFile(bitmapPath, onlyBoundsOptions);
        int originalHeight = onlyBoundsOptions.outHeight;

        float ratioHeight = originalHeight / (float) maxScreenSide;

        int inSampleSize = (int) ratioHeight;
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }

        onlyBoundsOptions.inJustDecodeBounds = false;
        onlyBoundsOptions.inSampleSize = inSampleSize;

        return BitmapFactory.decodeFile(bitmapPath, onlyBoundsOptions);
    }

    public static Result readDirectly(Bitmap scanBitmap) {

        MultiFormatReader reader = new MultiFormatReader();
        // 解码的参数
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        // 可以解析的编码类型
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        // The vector was just created, so this branch runs on every call.
        if (decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();

            // 这里设置可扫描的类型
            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.ADD_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.PDF417_FORMATS);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // TRY_HARDER makes ZXing search more thoroughly, which slows each retry in the shrinking
        // loop.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        Result rawResult = null;
        try {

            BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);

            BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
            // Any exception, including the not-found case, is printed and leaves the result null.
            rawResult = reader.decodeWithState(bitmap1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rawResult;

    }
}
