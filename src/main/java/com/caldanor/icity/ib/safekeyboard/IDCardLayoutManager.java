/*
 * Lays out a non-scrolling keypad on a grid of four columns, each a quarter of the screen width,
 * and four rows, each a quarter of a fixed input height. Hard-coded tables map each position to a
 * row and a column. The view type the adapter reports for a key decides whether it fills one cell,
 * spans two rows or stretches across columns. onMeasure pins the height to that input height, so
 * the four rows fill it exactly.
 */
package com.caldanor.icity.ib.safekeyboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.ib.R;

public class IDCardLayoutManager extends RecyclerView.LayoutManager {

    private static final String TAG="IDCardLayoutManager";
    private int itemWidth;
    private int numHeight;

    /**
     * These values match what SafeKeyBoardAdapter.getItemViewType returns: 1 for a single cell, 2
     * for the zero key at position 11, and 3 for the two-row keys at positions 3 and 10.
     */
    public static final int NUM_TYPE = 1;
    public static final int NUM_ZERO_TYPE = 2;
    public static final int BACK_SPACE_TYPE = 3;

    private int inputHeight;

    public  IDCardLayoutManager(Context context,int keyboardHeight) {
        itemWidth = DeviceUtil.getDeviceScreenWidth(context) / 4;
        inputHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_436px);
        // This is integer division, so an input height of 400 px gives 100 px rows, and any
        // remainder is left below the last row.
        numHeight = inputHeight / 4;
    }


    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() <= 0 || state.isPreLayout()) {
            return;
        }
        int itemCount = getItemCount();
        // All keys are scrapped and every position is fetched again, so each pass lays out the
        // whole keypad from scratch.
        detachAndScrapAttachedViews(recycler);
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            int type = getItemViewType(view);
            int x = 0;
            int y = 0;
            int width = 0;
            int height = 0;
            int line = getItemLine(i);
            int column = getItemColumn(i);
            addView(view);
            switch (type) {
                // layoutDecorated takes left, top, right and bottom, so in this method width and
                // height hold the right and bottom edges. Position 3 is in row 0 and covers rows
                // 0–1 of column 3. Position 10 is in row 2, gets y = numHeight × 2 × 1 and covers
                // rows 2–3.
                case BACK_SPACE_TYPE:
                    measureChildWithMargins(view, itemWidth, numHeight * 2);
                    x = itemWidth * column;
                    if (line == 0) {
                        y = numHeight * 2 * line;
                    } else {
                        y = numHeight * 2 * (line - 1);
                    }
                    width = itemWidth + x;
                    height = numHeight * 2 + y;
                    break;
                case NUM_ZERO_TYPE:
                    measureChildWithMargins(view, itemWidth * 2, numHeight);
                    x = itemWidth * column;
                    y = numHeight * line;
                    // With 13 keys the zero key spans two columns, which leaves column 2 of row 3
                    // for position 12. With 12 keys it spans three columns. Any other count leaves
                    // the right edge at 0.
                    if (itemCount == 13) {
                        width = itemWidth * 2 + x;
                    } else if (itemCount == 12) {
                        width = itemWidth * 3 + x;
                    }
                    height = numHeight + y;
                    break;
                case NUM_TYPE:
                    measureChildWithMargins(view, itemWidth, numHeight);
                    x = itemWidth * column;
                    y = numHeight * line;
                    width = itemWidth + x;
                    height = numHeight + y;
                    break;
            }
            layoutDecorated(view, x, y, width, height);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        // Only the height spec is replaced, so the keypad is exactly the input height whatever the
        // parent offers, while the width spec passes through unchanged.
        int height = View.MeasureSpec.makeMeasureSpec(inputHeight, View.MeasureSpec.EXACTLY);
        super.onMeasure(recycler, state, widthSpec, height);
    }

    public void setInputHeight(int inputHeight) {
        this.inputHeight = inputHeight;
        this.numHeight = inputHeight / 4;
    }

    private int getItemColumn(int position) {// 获取item所在的列
        if (position == 0 || position == 4 || position == 7 || position == 11) {
            return 0;
        }
        if (position == 1 || position == 5 || position == 8) {
            return 1;
        }
        if (position == 2 || position == 6 || position == 9 || position == 12) {
            return 2;
        }
        return 3;
    }

    /**
     * Rows hold 4, 3, 4 and 2 positions because keys 3 and 10 also fill column 3 of the row below.
     * Positions 0–3 are row 0, 4–6 row 1, 7–10 row 2 and the rest row 3.
     */
    private int getItemLine(int position) {// 获取item所在的行
        if (position <= 3) {
            return 0;
        }
        if (position <= 6) {
            return 1;
        }
        if (position <= 10) {
            return 2;
        }
        return 3;
    }

}
