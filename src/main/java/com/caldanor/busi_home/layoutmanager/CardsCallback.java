/*
 * Lets the user swipe the top card left or right and recycles it to the bottom of the stack by
 * moving it to the front of the list, then refreshes the adapter and advances the optional dot
 * indicator. Dragging is disabled, so swiping is the only gesture.
 */
package com.caldanor.busi_home.layoutmanager;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.busi_home.adapter.ColorfulCardsAdapter;
import com.caldanor.busi_home.model.HomePageItemBean;

import java.util.List;

/**
 * 层叠卡片的滑动处理：左右滑走最上层的卡片后，把它放到最底层，卡片循环显示。
 * datas 必须是 adapter 正在显示的同一个列表。
 */
public class CardsCallback extends ItemTouchHelper.SimpleCallback {

    private ColorfulCardsAdapter mAdapter;
    private List<HomePageItemBean> mDatas;
    private PageIndicatorView mIndicator;

    public CardsCallback(RecyclerView recyclerView, ColorfulCardsAdapter adapter, List<HomePageItemBean> datas) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.mAdapter = adapter;
        this.mDatas = datas;
    }

    public void bindIndicator(PageIndicatorView indicator) {
        this.mIndicator = indicator;
    }

    /**
     * 只有最上层（列表最后一项）的卡片可以滑动
     */
    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Other cards report no swipe directions, so they cannot be pulled out from under the top
        // one.
        if (viewHolder.getLayoutPosition() != mDatas.size() - 1) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // With [A, B, C] and C on top, a swipe gives [C, A, B], leaving B on top and C at the
        // bottom.
        HomePageItemBean top = mDatas.remove(viewHolder.getLayoutPosition());
        mDatas.add(0, top);
        mAdapter.notifyDataSetChanged();
        if (mIndicator != null) {
            mIndicator.next();
        }
    }
}
