/*
 * Ordered list of menu items for one side of a row, filled by a SwipeMenuCreator.
 */
package com.caldanor.icity.buscode.widght;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的一侧菜单
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mSwipeMenuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mSwipeMenuItems.add(item);
    }

    /**
     * Returns the field itself, so callers see later additions.
     */
    List<SwipeMenuItem> getMenuItems() {
        return mSwipeMenuItems;
    }
}
