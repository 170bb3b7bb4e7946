/*
 * Turns a swipe on the top card into a rotation of the shared list. getSwipeDirs lets only
 * position 0 move, and only when two or more items exist. onMove blocks dragging. onSwiped removes
 * the swiped item, appends it to the end and redraws the whole adapter.
 */
package com.caldanor.busi_home.stacklayoutmanager;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.adapter.BonusInteractionAdapter;
import com.caldanor.busi_home.model.HomePageItemBean;

import java.util.List;

/**
 * 堆叠卡片的滑动处理：滑走最上层（第一项）的卡片后，把它移到列表末尾，卡片循环显示。
 * datas 必须是 adapter 正在显示的同一个列表。
 */
public class StackCallBack extends ItemTouchHelper.SimpleCallback {

    private BonusInteractionAdapter mAdapter;
    private List<HomePageItemBean> mDatas;

    public StackCallBack(int dragDirs, int swipeDirs, BonusInteractionAdapter adapter, List<HomePageItemBean> datas) {
        super(dragDirs, swipeDirs);
        this.mAdapter = adapter;
        this.mDatas = datas;
    }

    /**
     * 只有最上层的卡片可以滑动，只剩一张时不滑动
     */
    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (mDatas.size() < 2 || viewHolder.getLayoutPosition() != 0) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Dragging is never accepted, so any drag directions passed to the constructor have no
        // effect on the order.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // With items A, B, C, swiping A leaves the list as B, C, A.
        HomePageItemBean top = mDatas.remove(viewHolder.getLayoutPosition());
        mDatas.add(top);
        mAdapter.notifyDataSetChanged();
    }
}
