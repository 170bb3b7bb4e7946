package com.caldanor.icity.buscode.widght;

/**
 * 侧滑菜单项点击
 */
public interface OnItemMenuClickListener {

    /**
     * @param menuBridge 被点击的菜单
     * @param position   所在行的位置
     */
    void onItemClick(SwipeMenuBridge menuBridge, int position);
}
