/*
 * Shifts the first six items of a RecyclerView to the right in a pattern that repeats every three
 * items. The first item of each group gets no offset, and the second and third get left offsets
 * from DeviceUtil.dpTopx with 15 and 30. Right offsets are set to zero, and all other positions
 * get nothing.
 */
package com.caldanor.busi_cert.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.DeviceUtil;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration{

    private Context mContext;
    private int spanCount;
    private static final String TAG = "GridSpacingItemDecorati";

    public GridSpacingItemDecoration(Context context, int spanCount) {
        this.mContext = context;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Works from the layout position: for example, position 4 gets the value for 15, position
        // 5 the value for 30, and position 6 falls to default, leaving outRect as passed in.
        final int itemPosition = parent.getChildLayoutPosition(view);
        switch (itemPosition){
            case 0://第1条
            case 3://第4条
                outRect.left = 0;
                outRect.right = 0;
                break;
            case 1://第2条
            case 4://第5条
                outRect.left = DeviceUtil.dpTopx(mContext,15);
                outRect.right = 0;
                break;
            case 2://第3条
            case 5://第6条
                outRect.left = DeviceUtil.dpTopx(mContext,30);
                outRect.right = 0;
                break;

            /**
             * 写成case进行比较，如果是某列的话设置偏移量
             */
            default:
                break;
        }

    }
}
