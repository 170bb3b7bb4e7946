/*
 * Draws the scan overlay on every draw: a square centred in the view with translucent black
 * outside it and a white outline. All sizes come from the current view size, so the frame follows
 * any layout.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框：中间方形扫描区域，四周半透明遮罩
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Three fifths of the shorter side: a 1080×1920 view gives 648, so left 216, top 636,
        // right 864, bottom 1284.
        int frameSize = Math.min(width, height) * 3 / 5;
        int left = (width - frameSize) / 2;
        int top = (height - frameSize) / 2;
        int right = left + frameSize;
        int bottom = top + frameSize;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // Four strips (top, left, right, bottom) each cover the outside once, so the translucent
        // shade is never doubled.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, width, bottom, paint);
        canvas.drawRect(0, bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        // The 4 px stroke is centred on the frame edge.
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
