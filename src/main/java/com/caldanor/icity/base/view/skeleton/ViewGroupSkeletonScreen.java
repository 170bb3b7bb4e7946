/*
 * Swaps a target view out of its parent for an inflated placeholder at the same child index with
 * the same layout params, and swaps it back on hide. mParent doubles as the showing flag: it is
 * non-null between show() and hide(). The placeholder view is inflated once and reused across
 * later show() calls.
 */
package com.caldanor.icity.base.view.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * 把目标View在父布局中替换为骨架布局，hide时换回
 */
public class ViewGroupSkeletonScreen implements SkeletonScreen {
    private final View mTargetView;
    private final int mLayoutRes;
    private final boolean mShimmer;
    private final int mDuration;
    private final int mColor;
    private View mSkeletonView;
    private ViewGroup mParent;

    private ViewGroupSkeletonScreen(Builder builder) {
        mTargetView = builder.view;
        mLayoutRes = builder.layoutRes;
        mShimmer = builder.shimmer;
        mDuration = builder.duration;
        mColor = builder.color;
    }

    @Override
    public void show() {
        // A second show() while showing, or a target with no ViewGroup parent yet, is ignored, so
        // nothing is inflated or moved.
        if (mParent != null || !(mTargetView.getParent() instanceof ViewGroup)) {
            // 已在显示，或目标还未加入布局
            return;
        }
        mParent = (ViewGroup) mTargetView.getParent();
        int index = mParent.indexOfChild(mTargetView);
        ViewGroup.LayoutParams params = mTargetView.getLayoutParams();
        if (mSkeletonView == null) {
            // Inflated against the parent only to resolve layout params. Attachment happens below
            // with the target's own params.
            mSkeletonView = LayoutInflater.from(mTargetView.getContext()).inflate(mLayoutRes, mParent, false);
            if (mColor != 0) {
                mSkeletonView.setBackgroundColor(ContextCompat.getColor(mTargetView.getContext(), mColor));
            }
        }
        mParent.removeView(mTargetView);
        mParent.addView(mSkeletonView, index, params);
        if (mShimmer) {
            Skeleton.startShimmer(mSkeletonView, mDuration);
        }
    }

    @Override
    public void hide() {
        if (mParent == null) {
            return;
        }
        // Stops the shimmer so the detached placeholder no longer animates.
        mSkeletonView.clearAnimation();
        int index = mParent.indexOfChild(mSkeletonView);
        mParent.removeView(mSkeletonView);
        // Reuses the params the placeholder got in show(), which are the target's original params
        // object, so the target regains its size and slot.
        mParent.addView(mTargetView, index, mSkeletonView.getLayoutParams());
        // Cleared so show() can run again.
        mParent = null;
    }

    public static class Builder {
        private final View view;
        private int layoutRes;
        private boolean shimmer = true;
        /**
         * Shimmer defaults are on, at 1000 ms per fade direction.
         */
        private int duration = 1000;
        private int color;

        public Builder(View view) {
            this.view = view;
        }

        // 骨架布局
        public Builder load(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        // 是否开启闪动
        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        // 闪动间隔(ms)
        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        // 骨架背景色(颜色资源)
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        // 闪光倾斜角度：简化的闪动效果为整体透明度变化，不使用角度
        public Builder angle(int angle) {
            return this;
        }

        public ViewGroupSkeletonScreen show() {
            ViewGroupSkeletonScreen screen = new ViewGroupSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
