/*
 * Bottom-bar tabs, each carrying a fixed position number from 1 to 9 in declaration order.
 */
package com.caldanor.icity.ib.el;

public enum BottomTab {
    HOME_TAB(1),
    NEWS_TAB(2),
    MESSAGE_TAB(3),
    CIRCUM_TAB(4),
    USER_TAB(5),
    //增加广场
    SQUARE_TAB(6),
    //增加佑
    YU_TAB(7),
    //增加一个纯web模块tab
    WEB_TAB(8),
    //增加河北新闻
    HJ_NEWS_TAB(9),

    ;

    private int mPosition;

    BottomTab(int position) {
        mPosition = position;
    }

    /**
     * Returns the number given at declaration, not the ordinal: HOME_TAB gives 1, where its
     * ordinal is 0.
     */
    public int getmPosition() {
        return mPosition;
    }
}
