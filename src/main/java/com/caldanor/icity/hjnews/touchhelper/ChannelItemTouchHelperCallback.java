/*
 * Drag-only ItemTouchHelper callback that forwards each move of a dragged row to MyChannelAdapter;
 * swiping is switched off by passing zero swipe flags.
 */
package com.caldanor.icity.hjnews.touchhelper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.hjnews.view.adapter.MyChannelAdapter;

public class ChannelItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private MyChannelAdapter mMyChannelAdapter;

    public ChannelItemTouchHelperCallback(MyChannelAdapter myChannelAdapter) {
        this.mMyChannelAdapter = myChannelAdapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids allow dragging in all four directions, while any other layout manager, such as a
        // vertical list, only allows up and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP
                    | ItemTouchHelper.DOWN, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Adapter positions are read at the moment of the move; returning true tells
        // ItemTouchHelper the move was accepted.
        mMyChannelAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }
}
