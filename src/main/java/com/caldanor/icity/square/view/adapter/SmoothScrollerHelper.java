/*
 * A LinearSmoothScroller that ends each smooth scroll with the target view aligned to the start
 * edge, both vertically and horizontally.
 */
package com.caldanor.icity.square.view.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class SmoothScrollerHelper extends LinearSmoothScroller {



    @Override
    protected int getVerticalSnapPreference(){
        return SNAP_TO_START;
    }

    /**
     * 滚动结束时对齐到起始位置
     */
    @Override
    protected int getHorizontalSnapPreference(){
        return SNAP_TO_START;
    }

    public SmoothScrollerHelper(Context context){
        super(context);
    }
}
