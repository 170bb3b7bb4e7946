/*
 * NestedScrollView that reports every scroll-position change to one optional listener, passing
 * itself with the new and old x and y offsets. Measuring is left entirely to the parent class.
 */
package com.caldanor.icity.hjnews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class HJScrollView extends NestedScrollView {

    public HJScrollView(Context context) {
        super(context);
    }

    public HJScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HJScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only one listener is held; setting another replaces it, and setting null stops the
     * callbacks.
     */
    private ScrollViewListener scrollViewListener = null;

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The super call runs first, so the listener is told only after NestedScrollView has
        // handled the change.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(NestedScrollView scrollView,int x, int y, int oldx, int oldy);

    }
}
