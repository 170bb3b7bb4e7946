/*
 * Integer constants selecting the icon box layout style.
 */
package com.caldanor.busi_home;

public interface IconType {
    //默认盒子布局
    int ICON_BOX = 0;
    //新样式的盒子布局
    int ICON_BOX_NEWTYPE = 1;
    //保留样式
    int ICON_BOX_PAGER = 2;
    //盒子、滚动和area混合样式
    int ICON_BOX_MIXED = 3;
}
