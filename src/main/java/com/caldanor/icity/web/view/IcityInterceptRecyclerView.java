/*
 * RecyclerView that lets scrollable views inside an item, such as an embedded web page, take
 * vertical drags instead of the list. Every dispatched event finds the item under the finger and
 * searches into it for a NewBridgeWebview, which getTargetWebView returns. On a move,
 * onInterceptTouchEvent walks the touched item toward a view that can scroll in the drag
 * direction, and the list intercepts only when that view is the item itself. Hit tests compare raw
 * coordinates of the down event with each child's global visible rect.
 */
package com.caldanor.icity.web.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanor.icity.web.NewBridgeWebview;

/**
 * @Description: 嵌套 H5 时使用的 RecyclerView，由 native 判断触摸位置下可滚动的子 View，
 * 只拦截自身需要滑动的 Item
 */

public class IcityInterceptRecyclerView extends RecyclerView {

    // View 的滚动判断
    public static final String SCROLL = "scroll";
    // View 的点击判断
    public static final String TOUCH = "touch";

    /**
     * Down position recorded in onInterceptTouchEvent, used for scroll hit tests and for
     * direction.
     */
    private float oldX = 0;
    private float oldY = 0;

    /**
     * Down position recorded in dispatchTouchEvent, used for the web view hit test.
     */
    private float touchX = 0;
    private float touchY = 0;

    private NewBridgeWebview webview;

    public IcityInterceptRecyclerView(Context context) {
        super(context);
    }

    public IcityInterceptRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IcityInterceptRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getRawX();
            touchY = event.getRawY();
        }
        View targetChildView = findChildViewUnder(event.getX(), event.getY());
        // Recomputed on every event; null when no item or web view lies under the point.
        webview = findTargetWebView(targetChildView);
        return super.dispatchTouchEvent(event);
    }

    // 寻找上层向下递归点击位置对应的Webview
    private NewBridgeWebview findTargetWebView(View view) {
        // Depth first: only the first child containing the down point is searched, and a branch
        // without a web view yields null.
        if (view instanceof NewBridgeWebview) {
            return (NewBridgeWebview) view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup subView = (ViewGroup) view;
            int childCount = subView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                Rect rect = new Rect();
                View childView = subView.getChildAt(i);
                childView.getGlobalVisibleRect(rect);
                if (ifViewTouched(rect, TOUCH)) { //在child坐标范围内
                    return findTargetWebView(childView);
                }
            }
        }

        return null;
    }

    public NewBridgeWebview getTargetWebView() {
        return webview;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            oldX = e.getRawX();
            oldY = e.getRawY();
        }

        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            View targetChildView = findChildViewUnder(e.getX(), e.getY());
            // No item under the finger gives null for both views, so the list's own handling
            // applies.
            View targetView = findTargetView(targetChildView, getScrollDirection(e));
            // 拦截自己独自滑动的Item
            if (targetView == targetChildView) {
                return super.onInterceptTouchEvent(e);
            } else {
                return false;
            }
        }

        return super.onInterceptTouchEvent(e);

    }

    private int getScrollDirection(MotionEvent event) {
        // Example: down at rawY 800 and a move at 750 give 1, asking whether content can scroll
        // further toward its end.
        if (event.getRawY() < oldY) { // 返回 1 表示 canScrollVertically 返回判断向上滑动
            return 1;
        } else {
            return -1; // 返回 -1 表示 canScrollVertically 返回判断向下滑动
        }
    }

    // 从上向下递归子View是否可滚动
    private View findTargetView(View v, int direction) {
        if (v instanceof ViewGroup) { //如果是viewgroup那么才可能存在嵌套滑动的情况
            ViewGroup subView = (ViewGroup) v;
            int childCount = subView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                Rect rect = new Rect();
                View childView = subView.getChildAt(i);
                childView.getGlobalVisibleRect(rect);
                if (ifViewTouched(rect, SCROLL)) { //在child坐标范围内
                    View target = findTargetView(childView, direction);
                    // Example: an item holding a list that can still scroll down returns that
                    // list, so the RecyclerView does not intercept.
                    if (target != null && target.canScrollVertically(direction)) { //子可以滚动返回子
                        return target;
                    } else { //子不可滚动返回父
                        return v;
                    }
                } else {
                    continue;
                }
            }
        }
        // Leaf views, and groups with no touched child, return themselves whether or not they can
        // scroll.
        if (v == null) {
            return null;
        }

        if (v.canScrollVertically(direction)) {
            return v;
        } else {
            return v;
        }
    }

    // 判断当前 rect 当前判断的 View 是否是手指触摸区域
    private boolean ifViewTouched(Rect rect, String judgeType) {
        boolean isTouched;
        if (judgeType.equals(SCROLL)) {
            // The strict comparisons exclude edges, so a point exactly on a border matches no
            // child.
            isTouched = rect.top < oldY && rect.left < oldX && rect.bottom > oldY && rect.right > oldX;
        } else {
            isTouched = rect.top < touchY && rect.left < touchX && rect.bottom > touchY && rect.right > touchX;
        }
        return isTouched;
    }

    /**
     * The base handling is skipped entirely, so a child gaining focus does not make the list
     * scroll to it.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        //不响应child的focused变化，直接返回。
        return;
    }
}
