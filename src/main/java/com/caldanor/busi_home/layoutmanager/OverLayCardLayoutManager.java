/*
 * Lays each shown card out centred in the RecyclerView and fakes depth with scale and downward
 * translation taken from CardConfig, so CardConfig.initConfig must run before layout.
 */
package com.caldanor.busi_home.layoutmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 层叠卡片布局：只摆放最后 MAX_SHOW_COUNT 张，列表最后一项在最上层，
 * 下面的卡片逐层缩小并向下偏移。
 */
public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {

    public OverLayCardLayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapping every view first lets each pass rebuild the stack from scratch after any data
        // change.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount < 1) {
            return;
        }
        // With 5 items and MAX_SHOW_COUNT 3, positions 2 to 4 are laid out; with 2 items, both
        // are.
        int bottomPosition = itemCount < CardConfig.MAX_SHOW_COUNT ? 0 : itemCount - CardConfig.MAX_SHOW_COUNT;
        for (int position = bottomPosition; position < itemCount; position++) {
            View view = recycler.getViewForPosition(position);
            // Views are added from the bottom card up, so the last one added draws over the
            // others.
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            // 0 为最上层
            int level = itemCount - position - 1;
            // Level 2 with SCALE_GAP 0.05 gives scale 0.9 and a downward shift of 2 × TRANS_Y_GAP.
            view.setScaleX(1 - CardConfig.SCALE_GAP * level);
            view.setScaleY(1 - CardConfig.SCALE_GAP * level);
            view.setTranslationY(CardConfig.TRANS_Y_GAP * level);
        }
    }
}
