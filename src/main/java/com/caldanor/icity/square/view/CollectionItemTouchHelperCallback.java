/*
 * Configures drag handling for a RecyclerView of collection items. Grid layouts allow dragging in
 * four directions, other layouts only up and down, and no swipe direction is enabled. Because
 * long-press dragging is off, a drag begins only when the ItemTouchHelper's startDrag is called.
 * Each move is passed to the ItemTouchHelperAdapter from the constructor as a pair of adapter
 * positions. The selected item is scaled to 1.1 while held, and clearView sets scale and alpha
 * back to 1 when the gesture ends.
 */
package com.caldanor.icity.square.view;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.square.view.adapter.ItemTouchHelperAdapter;

public class CollectionItemTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * Receives each move that onMove reports, as the from and to adapter positions.
     */
    private ItemTouchHelperAdapter itemTouchHelperAdapter;

    public CollectionItemTouchHelperCallback(ItemTouchHelperAdapter itemTouchHelperAdapter) {
        this.itemTouchHelperAdapter = itemTouchHelperAdapter;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // 滑动时改变Item的透明度
            float alpha = 1 - Math.abs(dX) / (float)viewHolder.itemView.getWidth();
            // Alpha is 1 - |dX| / width, so it fades with swipe distance: dX of 150 on a 600-wide
            // item gives 1 - 150/600 = 0.75, and a full-width swipe gives 0.
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // For drag and idle states, the default drawing translates the view by dX and dY.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With this false, long-pressing an item never starts a drag on its own.
        return false;
    }

    @Override
    public void onSelectedChanged(@NonNull RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state enlarges the selected view. clearView restores the scale, so the two
        // must stay paired or views would keep the 1.1 size.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setScaleX(1.1f);
            viewHolder.itemView.setScaleY(1.1f);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // These resets run after super, so neither the swipe fade nor the 1.1 scale stays on a
        // view that RecyclerView later reuses.
        viewHolder.itemView.setAlpha(1);
        viewHolder.itemView.setScaleX(1);
        viewHolder.itemView.setScaleY(1);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        itemTouchHelperAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking the
        // item at its new position.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        //宫格拖动
        LogProxy.i("", "getMovementFlags??: ");
        // A grid lets items move sideways as well as vertically. The second argument 0 means no
        // swipe directions.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            //列表拖动
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);

        }
    }
}
