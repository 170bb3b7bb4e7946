/*
 * Wraps an activity's content in a FrameLayout driven by ViewDragHelper, so a drag from the left
 * edge slides the content right. Once the edge is touched, the activity is made translucent so the
 * one beneath can show through. On release the content settles fully open or back to zero, and
 * reaching full width finishes the activity with no transition. A black scrim, fading as the
 * content moves, is drawn over the exposed strip. attachToActivity moves the decor view's first
 * child in, so that child must already exist.
 */
package com.caldanor.icity.base.view.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * 右滑返回布局：包住Activity的内容，从左边缘向右拖动超过阈值(或快速滑动)即关闭Activity
 */
public class SwipeBackLayout extends FrameLayout {
    // 拖动超过宽度的该比例松手即关闭
    private static final float SCROLL_THRESHOLD = 0.3f;
    // 内容左侧遮罩的最大透明度
    private static final int SCRIM_MAX_ALPHA = 0x99;

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mContentLeft;
    private float mScrollPercent;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // Minimum fling speed of 400 dp per second, converted to px; for example, 1200 px/s at
        // density 3.
        mDragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * 把DecorView的内容移到本布局中，本布局再加入DecorView
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        // The theme's window background resource is moved onto the content, since the window
        // background itself is cleared to transparent.
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    public void scrollToFinishActivity() {
        // Slides the content to its full width; onViewPositionChanged then sees a percent of 1 and
        // finishes the activity.
        mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable) {
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 重新布局时保持拖动中的位置
        if (mContentView != null && mContentLeft != 0) {
            // The parent layout places the content back at x=0, so the saved drag offset is
            // reapplied.
            mContentView.offsetLeftAndRight(mContentLeft);
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mContentView && mContentLeft > 0) {
            // 内容左侧露出的区域画一层随滑动变淡的遮罩
            int alpha = (int) (SCRIM_MAX_ALPHA * (1 - mScrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            // Shifting alpha into the top byte gives translucent black within the clipped strip
            // left of the content.
            canvas.drawColor(alpha << 24);
            canvas.restore();
        }
        return result;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            // Runs on the edge touch, before any drag, so the activity below is visible by the
            // time the content moves.
            SwipeBackUtil.convertActivityToTranslucent(mActivity);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Limits left to 0..width, so the content can't move left of its start or beyond its
            // full width.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            mScrollPercent = left * 1f / changedView.getWidth();
            invalidate();
            if (mScrollPercent >= 1 && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward velocity closes and any leftward velocity returns. At zero velocity it
            // closes only past 30%: on a 1080 px width, a release at left 400 gives 0.37 and
            // closes, while 300 gives 0.28 and returns.
            boolean close = xvel > 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD);
            mDragHelper.settleCapturedViewAt(close ? releasedChild.getWidth() : 0, 0);
            invalidate();
        }
    }
}
