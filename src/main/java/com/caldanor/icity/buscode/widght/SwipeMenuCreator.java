/*
 * Called on every bind to fill a row's left and right menus.
 */
package com.caldanor.icity.buscode.widght;

/**
 * 为每一行创建侧滑菜单
 */
public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
