/*
 * Builds a frosted-glass background for an ImageView: the area of a source bitmap under the view
 * is drawn at one eighth of the view's measured size. That small bitmap is blurred by three rounds
 * of row and column box averaging and set as the view's background. blur drives the work, and
 * boxBlur moves the pixels into int arrays and alternates blurLine between two buffers. clamp and
 * index handle the edges and the row or column layout, and the view's tag remembers the last
 * bitmap blurred for it.
 */
package com.caldanor.icity.ib.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * 毛玻璃背景：把图片缩小后做几遍盒式模糊，设为 view 的背景。
 */
public class FastBlur {
    // 先缩小再模糊，既快又更糊
    private static final float SCALE_FACTOR = 8f;
    private static final int RADIUS = 4;
    // 三遍盒式模糊近似高斯模糊
    private static final int PASSES = 3;

    /**
     * 可以在 OnPreDrawListener 里反复调用：同一张图对同一个 view 只模糊一次。
     */
    public static void blur(Bitmap bkg, ImageView view, Activity activity) {
        // Nothing happens before the view is measured, and the tag is set only after this check,
        // so a later call with a real size still does the blur.
        if (bkg == null || view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
            return;
        }
        // Compared by reference, so a different Bitmap object with the same pixels is blurred
        // again.
        if (view.getTag() == bkg) {
            return;
        }
        view.setTag(bkg);
        // Floored to at least 1 so createBitmap never gets zero; for example, a 400 by 240 view
        // gives a 50 by 30 bitmap.
        int width = Math.max(1, (int) (view.getMeasuredWidth() / SCALE_FACTOR));
        int height = Math.max(1, (int) (view.getMeasuredHeight() / SCALE_FACTOR));
        Bitmap overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Together with the scale, a source x lands at (x - left) / 8, so with left 80 the source
        // column 80 becomes overlay column 0.
        canvas.translate(-view.getLeft() / SCALE_FACTOR, -view.getTop() / SCALE_FACTOR);
        canvas.scale(1 / SCALE_FACTOR, 1 / SCALE_FACTOR);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        boxBlur(overlay, RADIUS);
        view.setBackground(new BitmapDrawable(activity.getResources(), overlay));
    }

    /**
     * Rows go from pixels into temp, then columns go from temp back into pixels, so after every
     * round the result is in pixels, ready to be written back.
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < PASSES; i++) {
            blurLine(pixels, temp, w, h, radius, true);
            blurLine(temp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * 沿一个方向做滑动窗口平均，超出边界的像素取边缘像素。
     */
    private static void blurLine(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums for position 0 with clamped edges: with radius 4 the first pixel is
            // counted five times, plus pixels 1 to 4, and no channel sum can exceed 9 times 255.
            for (int k = -radius; k <= radius; k++) {
                int c = in[index(line, clamp(k, length), w, horizontal)];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int pos = 0; pos < length; pos++) {
                // Integer division truncates, so each average rounds down.
                out[index(line, pos, w, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step: the pixel at pos - radius leaves and the one at pos
                // + radius + 1 enters, both clamped, so each output costs the same work whatever
                // the radius.
                int cOut = in[index(line, clamp(pos - radius, length), w, horizontal)];
                int cIn = in[index(line, clamp(pos + radius + 1, length), w, horizontal)];
                a += (cIn >>> 24) - (cOut >>> 24);
                r += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    private static int clamp(int pos, int length) {
        return pos < 0 ? 0 : (pos >= length ? length - 1 : pos);
    }

    private static int index(int line, int pos, int w, boolean horizontal) {
        return horizontal ? line * w + pos : pos * w + line;
    }
}
