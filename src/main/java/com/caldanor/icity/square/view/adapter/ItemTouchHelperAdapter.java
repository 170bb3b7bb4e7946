package com.caldanor.icity.square.view.adapter;

/**
 * Receives drag moves as adapter positions of the dragged holder and its target.
 */
public interface ItemTouchHelperAdapter {

    /**
     * 数据交换
     * @param fromPosition
     * @param toPosition
     */
    void onItemMove(int fromPosition, int toPosition);
}
