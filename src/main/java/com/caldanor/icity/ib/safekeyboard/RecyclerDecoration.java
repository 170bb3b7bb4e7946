/*
 * Leaves one-pixel gaps around the keys and paints the whole RecyclerView with a translucent color
 * beneath them, so the color shows through the gaps as grid lines.
 */
package com.caldanor.icity.ib.safekeyboard;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.ib.R;

public class RecyclerDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "RecyclerDecoration";


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Offsets are left, top, right and bottom. The top row gets top and bottom lines, and keys
        // in columns 0–2 get a right line. Keys 3 and 10 end at the right edge, so they get no
        // right line.
        if (position <= 2) {
            outRect.set(0, 1, 1, 1);
        } else if (position == 3) {
            outRect.set(0, 1, 0, 1);
        } else if (position >= 4 && position <= 9) {
            outRect.set(0, 0, 1, 1);
        } else if (position == 10) {
            outRect.set(0, 0,0, 0);
        } else if (position == 11|| position == 12) {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // An ItemDecoration's onDraw runs before the children draw, so this fill sits behind every
        // key.
        c.drawColor(parent.getContext().getResources().getColor(R.color.color_4d000000));


    }
}
