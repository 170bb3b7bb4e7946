/*
 * Shows one image through mMatrix so it can be pinched and dragged under the centred square crop
 * area. resetMatrix fits the image whenever a bitmap is set or the size changes. The scale
 * listener and onTouchEvent then change mMatrix, call checkBorder to pull any gap out of the
 * square, and push the matrix to the view. clip() renders the view and cuts out the square.
 */
package com.caldanor.icity.base.view.Clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪用的图片控件：支持双指缩放和拖动，图片始终铺满中间的正方形裁剪框
 */
public class ClipZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4.0f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch buffer for reading matrix values, reused so that scale events do not allocate.
     */
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    /**
     * 裁剪框距左右两边的距离(px)
     */
    private int mHorizontalPadding;
    /**
     * Smallest scale at which the image still covers the square. resetMatrix sets it, and pinching
     * uses it as the lower bound.
     */
    private float mMinScale = 1f;
    private float mLastX;
    private float mLastY;
    /**
     * Finger count of the previous event. When it changes, the drag anchor is reset.
     */
    private int mLastPointerCount;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // The new total scale is clamped between mMinScale and 4, and the matrix is scaled
                // by the ratio; for example, at scale 1.0 a detector factor of 5 gives target 4,
                // so factor 4 is applied.
                float target = Math.max(mMinScale, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkBorder();
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    private int getClipSize() {
        return getWidth() - 2 * mHorizontalPadding;
    }

    private int getVerticalPadding() {
        return (getHeight() - getClipSize()) / 2;
    }

    /**
     * 图片居中，并缩放到刚好盖住裁剪框
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        // The width is 0 before the first layout, so fitting waits for onSizeChanged.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The larger ratio makes the image's short side equal to the square. For example, a 600 px
        // square and a 1200x800 image give max(0.5, 0.75) = 0.75, so the image becomes 900x600.
        mMinScale = Math.max(getClipSize() * 1f / dw, getClipSize() * 1f / dh);
        mMatrix.reset();
        mMatrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
        mMatrix.postScale(mMinScale, mMinScale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(mMatrix);
    }

    private float getScale() {
        mMatrix.getValues(mValues);
        // Only uniform scaling and translation are applied to mMatrix in this class, so the X
        // scale is the overall scale.
        return mValues[Matrix.MSCALE_X];
    }

    /**
     * 移动或缩放后，保证裁剪框内没有空白
     */
    private void checkBorder() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float left = mHorizontalPadding;
        float right = getWidth() - mHorizontalPadding;
        float top = getVerticalPadding();
        float bottom = getHeight() - getVerticalPadding();
        float dx = 0;
        float dy = 0;
        // Each axis moves by at most one edge: a gap on the left wins over one on the right, and a
        // gap at the top wins over one at the bottom. Since the scale stays at or above mMinScale,
        // the image spans the square and one shift closes the gap.
        if (rect.left > left) {
            dx = left - rect.left;
        } else if (rect.right < right) {
            dx = right - rect.right;
        }
        if (rect.top > top) {
            dy = top - rect.top;
        } else if (rect.bottom < bottom) {
            dy = bottom - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return true;
        }
        mScaleDetector.onTouchEvent(event);
        // 多指时以各手指的中心点计算拖动
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        // Re-anchoring when a finger is added or lifted stops the jump in the centroid from being
        // applied as a drag.
        if (pointerCount != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = pointerCount;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                checkBorder();
                setImageMatrix(mMatrix);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zeroing the count makes the next gesture re-anchor on its first event.
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 截取裁剪框内的图片
     */
    public Bitmap clip() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // The whole view is drawn into an ARGB bitmap, then the square at (padding, vertical
        // padding) is copied out.
        draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, mHorizontalPadding, getVerticalPadding(), getClipSize(), getClipSize());
    }

    /**
     * 将图片旋转angle度
     */
    public Bitmap rotate(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Rotating about the origin works here because createBitmap with a matrix sizes the output
        // to the rotated bounds. Filtering smooths angles that are not multiples of 90.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
