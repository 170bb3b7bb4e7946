/*
 * Draws one dot per card in a horizontal row and marks the selected one; bindControl builds the
 * dots and resets the selection, and next advances it in a cycle.
 */
package com.caldanor.busi_home.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.R;

/**
 * 层叠卡片的圆点指示器。最上层的卡片是第一张，每滑走一张，选中点后移一位，到头后回到第一个。
 */
public class PageIndicatorView extends LinearLayout {

    private int mCount;
    private int mSelected;

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按卡片数生成圆点，dotMarginDp 为每个圆点左右的间距。只有一张卡片时不显示。
     */
    public void bindControl(RecyclerView recyclerView, OverLayCardLayoutManager layoutManager, int count, int dotMarginDp) {
        // Clearing the old dots first lets bindControl be called again when the card count
        // changes.
        removeAllViews();
        mCount = count;
        mSelected = 0;
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dotMarginDp, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = margin;
            params.rightMargin = margin;
            addView(dot, params);
        }
        // Hidden for zero or one card, though the dots are still built.
        setVisibility(count > 1 ? VISIBLE : GONE);
        refreshDots();
    }

    /**
     * 最上层卡片被滑走后调用
     */
    public void next() {
        // Guards the modulo below against division by zero before bindControl has run or when
        // there are no cards.
        if (mCount == 0) {
            return;
        }
        // With 3 cards, the selection goes 0, 1, 2 and back to 0.
        mSelected = (mSelected + 1) % mCount;
        refreshDots();
    }

    private void refreshDots() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == mSelected ? R.drawable.home_indicator_selected : R.drawable.home_indicator_normal);
        }
    }
}
