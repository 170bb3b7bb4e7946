/*
 * Places up to MAX_SHOW_COUNT cards at the same padded top-left corner and builds the stack only
 * with view transforms. The card at position p is scaled by 1 - SCALE_GAP·p and shifted right by
 * TRANS_X_GAP·p. The values come from StackConfig, so initConfig must run first.
 */
package com.caldanor.busi_home.stacklayoutmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 堆叠卡片布局：列表第一项在最上层，后面的卡片逐层缩小并向右错开，最多摆放 MAX_SHOW_COUNT 张。
 */
public class StackLayoutManager extends RecyclerView.LayoutManager {

    /**
     * The context is not used and the constructor does nothing.
     */
    public StackLayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapping every attached view first lets each layout pass rebuild the stack from the
        // current list order, for example after StackCallBack rotates the list.
        detachAndScrapAttachedViews(recycler);
        int showCount = Math.min(getItemCount(), StackConfig.MAX_SHOW_COUNT);
        // 先摆放底层的卡片，第一项最后加入，绘制在最上面
        for (int position = showCount - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int left = getPaddingLeft();
            int top = getPaddingTop();
            layoutDecoratedWithMargins(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));
            // The pivot sits at the right edge and vertical middle, so shrinking keeps the right
            // edges aligned before translation. With SCALE_GAP 0.08, position 2 is drawn at 84%
            // size and moved 2·TRANS_X_GAP to the right.
            view.setPivotX(view.getMeasuredWidth());
            view.setPivotY(view.getMeasuredHeight() / 2f);
            view.setScaleX(1 - StackConfig.SCALE_GAP * position);
            view.setScaleY(1 - StackConfig.SCALE_GAP * position);
            view.setTranslationX(StackConfig.TRANS_X_GAP * position);
        }
    }
}
