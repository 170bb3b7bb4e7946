/*
 * Static helpers that render QR codes and CODE_128 barcodes into black-and-white Bitmaps and that
 * read a code from an image file. createImage and syncEncodeBarcode only choose the hints and
 * format, then share encode, which turns zxing's BitMatrix into pixels; both return null when
 * encoding fails. analyzeBitmap reports the outcome of QRCodeUtil.readToString through
 * AnalyzeCallback.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码/条形码的生成与图片识别
 */
public class CodeUtils {

    /**
     * 解析二维码图片
     */
    public static void analyzeBitmap(String path, AnalyzeCallback analyzeCallback) {
        // analyzeCallback must be non-null because both outcomes call it, and a null result counts
        // as failure.
        Result result = QRCodeUtil.readToString(path);
        if (result != null) {
            analyzeCallback.onAnalyzeSuccess(result);
        } else {
            analyzeCallback.onAnalyzeFailed();
        }
    }

    /**
     * 生成二维码，logo 不为空时画在中间
     */
    public static Bitmap createImage(String text, int w, int h, Bitmap logo) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H still decodes with about 30% of the symbol lost, which leaves room for the logo
        // drawn over the centre.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        Bitmap bitmap = encode(text, BarcodeFormat.QR_CODE, w, h, hints);
        if (bitmap != null && logo != null) {
            // logo 占二维码宽度的五分之一
            int logoSize = w / 5;
            // With w = h = 500 the logo square is 100 wide and spans 200 to 300 on both axes; the
            // logo is scaled into it, and its side comes from w even when h differs.
            int left = (w - logoSize) / 2;
            int top = (h - logoSize) / 2;
            // Drawing straight onto the result works because createBitmap with a config returns a
            // mutable bitmap.
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }

    /**
     * 生成条形码（CODE_128）
     */
    public static Bitmap syncEncodeBarcode(String content, int width, int height) {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // No margin, so the bars span the full width.
        hints.put(EncodeHintType.MARGIN, 0);
        return encode(content, BarcodeFormat.CODE_128, width, height, hints);
    }

    private static Bitmap encode(String content, BarcodeFormat format, int width, int height,
                                 Hashtable<EncodeHintType, Object> hints) {
        try {
            // The bitmap takes the matrix's own size rather than the requested width and height.
            BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
            int matrixWidth = matrix.getWidth();
            int matrixHeight = matrix.getHeight();
            int[] pixels = new int[matrixWidth * matrixHeight];
            for (int y = 0; y < matrixHeight; y++) {
                for (int x = 0; x < matrixWidth; x++) {
                    // Row-major index: in a matrix 3 wide, (x=1, y=1) lands at 4.
                    pixels[y * matrixWidth + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            // Content or sizes the writer rejects give null, which callers must check.
            return null;
        }
    }

    /**
     * 解析结果回调
     */
    public interface AnalyzeCallback {

        void onAnalyzeSuccess(Result result);

        void onAnalyzeFailed();
    }
}
