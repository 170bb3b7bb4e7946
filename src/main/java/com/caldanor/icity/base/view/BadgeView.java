/*
 * A white, bold count label that sits in the top-end corner of another view. setTargetView
 * attaches it: if the target's parent is a FrameLayout, the badge is added beside the target.
 * Otherwise the target is swapped for a new FrameLayout that holds both, at the same index and
 * with the target's old layout params. setBadgeMargin later edits the FrameLayout params set in
 * the constructor.
 */
package com.caldanor.icity.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标控件：依附在目标View的右上角显示未读数
 */
public class BadgeView extends TextView {
    /**
     * The exact number last passed in, which can differ from the text shown.
     */
    private int mBadgeCount;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.TOP);
        setLayoutParams(layoutParams);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setPadding(dip2px(5), dip2px(1), dip2px(5), dip2px(1));
    }

    /**
     * 设置角标数字，超过99显示99+
     */
    public void setBadgeCount(int count) {
        mBadgeCount = count;
        // Counts above 99 show "99+" while the stored value stays exact; for example, 120 is kept
        // as 120. Zero and negative counts are shown as given.
        setText(count > 99 ? "99+" : String.valueOf(count));
    }

    public int getBadgeCount() {
        return mBadgeCount;
    }

    /**
     * 设置角标外边距，单位dp
     */
    public void setBadgeMargin(int leftDip, int topDip, int rightDip, int bottomDip) {
        // The cast relies on the FrameLayout params from the constructor. Each margin is converted
        // from dp to px.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = dip2px(leftDip);
        params.topMargin = dip2px(topDip);
        params.rightMargin = dip2px(rightDip);
        params.bottomMargin = dip2px(bottomDip);
        setLayoutParams(params);
    }

    /**
     * 将角标挂到目标View上：目标的父布局是FrameLayout时直接加入，否则用一个FrameLayout包住目标再加入
     */
    public void setTargetView(View target) {
        // Detaching first lets the badge move from one target to another. A null target then just
        // leaves it removed.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            // The container takes the target's index and layout params, so it fills the target's
            // old slot, and the target fills the container.
            parent.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
    }

    private int dip2px(float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 5 dp at density
        // 2.75 gives 13.75 + 0.5 = 14.25, so 14 px.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
