/*
 * Gives the stacked-card touch helper its own type and passes the callback straight to the
 * androidx class.
 */
package com.caldanor.busi_home.stacklayoutmanager;

/**
 * 堆叠卡片使用的 ItemTouchHelper，滑动规则由 StackCallBack 决定。
 */
public class ItemTouchHelper extends androidx.recyclerview.widget.ItemTouchHelper {

    public ItemTouchHelper(Callback callback) {
        super(callback);
    }
}
