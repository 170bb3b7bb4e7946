/*
 * Contract for reacting to a list item dragged from one position to another.
 */
package com.caldanor.icity.hjnews.touchhelper;

public interface ChannelItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);//移动时候触发
}
