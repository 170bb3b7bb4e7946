/*
 * Handed to menu click listeners: it carries the menu side, always RIGHT_DIRECTION from
 * SwipeRecyclerView, and a way to collapse the clicked row.
 */
package com.caldanor.icity.buscode.widght;

/**
 * 菜单点击时交给调用方：所在方向，以及收起该行菜单
 */
public class SwipeMenuBridge {

    //右侧菜单
    public static final int RIGHT_DIRECTION = -1;

    private final SwipeRecyclerView.SwipeMenuLayout mMenuLayout;
    private final int mDirection;

    SwipeMenuBridge(SwipeRecyclerView.SwipeMenuLayout menuLayout, int direction) {
        this.mMenuLayout = menuLayout;
        this.mDirection = direction;
    }

    public int getDirection() {
        return mDirection;
    }

    public void closeMenu() {
        // Scrolls the row back to x=0, hiding the menu.
        mMenuLayout.smoothScrollTo(0, 0);
    }
}
