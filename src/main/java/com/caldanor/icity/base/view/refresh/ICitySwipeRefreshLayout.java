/*
 * Adds push-to-load-more on top of SwipeRefreshLayout's pull-to-refresh. Pull is gated by
 * canChildScrollUp, which the parent checks before starting its own refresh. Push is detected in
 * dispatchTouchEvent when an upward drag passes the touch slop while the content sits at its
 * bottom. mPushing records which gesture started the current refresh, so setRefreshing(false) can
 * report the end to the matching listener. Callers set the listeners first and end either kind of
 * refresh with setRefreshing(false).
 */
package com.caldanor.icity.base.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 支持下拉刷新和上拉加载更多的刷新布局
 * 下拉沿用 SwipeRefreshLayout 的效果；列表到底后继续上滑触发上拉加载
 */
public class ICitySwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Scaled minimum travel, in pixels, before a move counts as an upward drag.
     */
    private final int mTouchSlop;
    private PullRefreshListener mPullRefreshListener;
    private PushRefreshListener mPushRefreshListener;
    private OnChildScrollUpCallback mChildScrollUpCallback;
    private boolean mDisablePull;
    private boolean mDisablePush;
    // 没有更多数据时为true，上拉不再显示加载圈
    private boolean mEnd;
    // 当前的刷新是否由上拉触发
    private boolean mPushing;
    /**
     * Set once a push has fired in the current gesture, so later MOVE events of the same touch
     * don't fire it again. It is cleared on ACTION_DOWN.
     */
    private boolean mPushStarted;
    private float mDownY;

    public ICitySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public ICitySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The parent's own listener fires only for pull, so it clears mPushing and calls
        // onStartPull before onRefresh.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPushing = false;
                if (mPullRefreshListener != null) {
                    mPullRefreshListener.onStartPull();
                    mPullRefreshListener.onRefresh();
                }
            }
        });
    }

    public void setPullRefreshListener(PullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public void setPushRefreshListener(PushRefreshListener listener) {
        mPushRefreshListener = listener;
    }

    public void setChildScrollUpCallback(OnChildScrollUpCallback callback) {
        mChildScrollUpCallback = callback;
    }

    public void setDisablePull(boolean disablePull) {
        mDisablePull = disablePull;
    }

    public void setDisablePush(boolean disablePush) {
        mDisablePush = disablePush;
    }

    public void setEnd(boolean end) {
        mEnd = end;
    }

    /**
     * 下拉判断：返回true表示内容还能向下滚动（未到顶部），此时不允许下拉刷新
     */
    @Override
    public boolean canChildScrollUp() {
        // Returning true tells the parent the content can still scroll, which blocks the pull
        // gesture entirely.
        if (mDisablePull) {
            return true;
        }
        if (mChildScrollUpCallback != null) {
            return mChildScrollUpCallback.canChildScrollDown();
        }
        return super.canChildScrollUp();
    }

    /**
     * 上拉判断：内容已滚到底部时才允许上拉加载
     */
    private boolean canPush() {
        // A refresh already in progress, of either kind, blocks a new push.
        if (mDisablePush || mPushRefreshListener == null || isRefreshing()) {
            return false;
        }
        if (mChildScrollUpCallback != null) {
            return !mChildScrollUpCallback.canChildScrollUp();
        }
        // 最后一个子View是内容(第一个为下拉圆圈)
        View target = getChildAt(getChildCount() - 1);
        return !target.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPushStarted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Down Y minus current Y is positive for an upward drag. For example, with a slop
                // of 16 px, a touch down at y=500 moved to y=480 gives 20 > 16 and starts the push
                // once.
                if (!mPushStarted && mDownY - ev.getY() > mTouchSlop && canPush()) {
                    mPushStarted = true;
                    startPush();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startPush() {
        mPushing = true;
        mPushRefreshListener.onStartPush();
        // With mEnd set the spinner is not shown, but onStartPush and onRefresh are still called.
        if (!mEnd) {
            super.setRefreshing(true);
        }
        mPushRefreshListener.onRefresh();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Sampled before the parent changes state, so end callbacks fire only on an actual
        // true-to-false transition. Repeated false calls do nothing.
        boolean wasRefreshing = isRefreshing();
        super.setRefreshing(refreshing);
        if (!refreshing && wasRefreshing) {
            if (mPushing) {
                mPushRefreshListener.onRefreshEnd();
            } else if (mPullRefreshListener != null) {
                mPullRefreshListener.onRefreshEnd();
            }
            mPushing = false;
        }
    }

    /**
     * 下拉刷新监听
     */
    public interface PullRefreshListener {
        void onStartPull();

        void onRefresh();

        // 刷新结束，不关心的页面可不实现
        default void onRefreshEnd() {
        }
    }

    /**
     * 上拉加载监听
     */
    public interface PushRefreshListener {
        void onStartPush();

        void onRefresh();

        void onRefreshEnd();
    }

    /**
     * 由页面判断列表的滚动位置
     * canChildScrollUp：返回false表示列表已到底部，可以上拉加载
     * canChildScrollDown：返回false表示列表已到顶部，可以下拉刷新
     */
    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp();

        boolean canChildScrollDown();
    }
}
