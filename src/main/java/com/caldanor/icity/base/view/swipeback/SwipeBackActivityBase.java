/*
 * Swipe-to-close activity contract: layout access, a gesture toggle and a programmatic close.
 */
package com.caldanor.icity.base.view.swipeback;

/**
 * 支持右滑返回的Activity需要实现的方法
 */
public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    // 滑动关闭当前Activity
    void scrollToFinishActivity();
}
