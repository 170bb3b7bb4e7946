/*
 * Shrinks its own text one pixel per layout pass until the text fits on one line. The constructor
 * registers the view as its own global-layout listener, and each size change causes another layout
 * that calls onGlobalLayout again.
 */
package com.caldanor.icity.hjnews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

public class AdjustSizeTextView extends AppCompatTextView implements ViewTreeObserver.OnGlobalLayoutListener {
    public AdjustSizeTextView(Context context) {
        this(context, null);
    }

    public AdjustSizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        //文本超过一行时，每次布局把字号（像素）减1，使文本适应TextView的宽度。
        //getTextSize()返回的是换算后的px值。
        if (this.getLineCount() > 1) {
            // Example: 40px text that wraps to two lines becomes 39px, layout runs again, and the
            // loop stops once getLineCount() reports a single line.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() - 1);
        }
    }
}
