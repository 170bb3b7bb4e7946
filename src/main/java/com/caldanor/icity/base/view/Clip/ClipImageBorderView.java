/*
 * Draws the crop frame over the image: a dark mask on all four sides of a centred square, and a
 * white outline around the square. The square's side is the view width minus twice the horizontal
 * padding, the same geometry ClipZoomImageView uses, so both views need the same padding value.
 */
package com.caldanor.icity.base.view.Clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁剪框：中间为正方形透明区域并画白色边框，其余部分为半透明遮罩
 */
public class ClipImageBorderView extends View {
    private static final int MASK_COLOR = 0xAA000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBorderWidth;
    /**
     * 裁剪框距左右两边的距离(px)
     */
    private int mHorizontalPadding;

    public ClipImageBorderView(Context context) {
        super(context);
        // The stroke width is one dp expressed in pixels.
        mBorderWidth = context.getResources().getDisplayMetrics().density;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int clipSize = width - 2 * mHorizontalPadding;
        // Example: width 1080, padding 40 and height 1920 give a 1000 px square from top 460 to
        // bottom 1460.
        int top = (height - clipSize) / 2;
        int bottom = top + clipSize;
        int right = width - mHorizontalPadding;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, top, mPaint);
        canvas.drawRect(0, bottom, width, height, mPaint);
        // The side strips cover only the square's rows, so they do not overlap the top and bottom
        // strips and darken the corners twice.
        canvas.drawRect(0, top, mHorizontalPadding, bottom, mPaint);
        canvas.drawRect(right, top, width, bottom, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(mHorizontalPadding, top, right, bottom, mPaint);
    }
}
