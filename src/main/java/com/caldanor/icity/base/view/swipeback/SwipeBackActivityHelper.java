/*
 * Sets up the swipe-back layout for an activity in two steps. onActivityCreate makes the window
 * transparent and creates the layout; onPostCreate then moves the activity's content into it.
 * getSwipeBackLayout returns null before onActivityCreate, and the layout holds no content before
 * onPostCreate.
 */
package com.caldanor.icity.base.view.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * 右滑返回的Activity辅助类：onCreate中调用onActivityCreate，onPostCreate中调用onPostCreate
 */
public class SwipeBackActivityHelper {
    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void onActivityCreate() {
        // 窗口背景透明，滑动时才能看到下层页面；页面背景由SwipeBackLayout设置到内容上
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackground(null);
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
