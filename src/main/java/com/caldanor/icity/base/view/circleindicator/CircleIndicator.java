/*
 * Draws one dot per page in a centred row, with the current page in white and the rest in
 * half-transparent white. setViewPager binds it to a ViewPager and listens for page changes. To
 * follow data changes, the caller registers getDataSetObserver() on the adapter. Each path maps
 * the pager position through toRealPosition, which handles the extra edge pages of banner mode.
 */
package com.caldanor.icity.base.view.circleindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 圆点指示器
 * type 0：轮播图，ViewPager 首尾各有一个占位页，真实页为 1..count
 * type 1：普通分页，真实页为 0..count-1
 */
public class CircleIndicator extends View {
    private static final int TYPE_BANNER = 0;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpace;
    private ViewPager mViewPager;
    private int mCount;
    private int mType;
    private int mSelected;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mSelected = toRealPosition(position);
            invalidate();
        }
    };

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // 普通分页时页数随适配器变化
            if (mType != TYPE_BANNER) {
                // Banner mode keeps the count given to setViewPager or setCount, since the adapter
                // count there is not the dot count. This observer needs setViewPager to have run
                // first.
                mCount = mViewPager.getAdapter().getCount();
            }
            mSelected = toRealPosition(mViewPager.getCurrentItem());
            requestLayout();
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpace = 6 * density;
    }

    public void setViewPager(ViewPager viewPager, int count, int type) {
        if (mViewPager != null) {
            // Unhooks the old pager so it no longer drives this view. The data observer is not
            // touched here.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mCount = count;
        mType = type;
        mSelected = toRealPosition(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(mPageChangeListener);
        requestLayout();
        invalidate();
    }

    public boolean isHaveViewPager() {
        return mViewPager != null;
    }

    public void setCount(int count) {
        mCount = count;
        // Needs setViewPager first, because it reads the bound pager's current item.
        mSelected = toRealPosition(mViewPager.getCurrentItem());
        requestLayout();
        invalidate();
    }

    public DataSetObserver getDataSetObserver() {
        return mDataSetObserver;
    }

    private int toRealPosition(int position) {
        if (mCount <= 0) {
            return 0;
        }
        if (mType == TYPE_BANNER) {
            // Banner example with 3 dots: pager page 0 maps to ((-1 % 3) + 3) % 3 = 2, pages 1..3
            // map to 0..2, and page 4 maps to 0. Adding mCount brings Java's negative remainder
            // back into range.
            return ((position - 1) % mCount + mCount) % mCount;
        }
        // Normal mode clamps, so a position past the end marks the last dot.
        return Math.min(position, mCount - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots with radius 3 dp and gap 6 dp need 3·6 + 2·6 = 30 dp plus padding.
        // Math.max keeps a zero count from producing a negative gap term.
        int width = (int) (mCount * mRadius * 2 + Math.max(0, mCount - 1) * mSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With one page or none, no dots are drawn, although measuring still reserves space for
        // them.
        if (mCount <= 1) {
            return;
        }
        float total = mCount * mRadius * 2 + (mCount - 1) * mSpace;
        // The row is centred in the full width, so padding changes the measured size but not where
        // the dots are placed.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            // 选中为白色，其余为半透明白色
            mPaint.setColor(i == mSelected ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mSpace;
        }
    }
}
