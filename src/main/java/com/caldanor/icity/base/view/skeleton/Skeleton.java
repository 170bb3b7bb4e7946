/*
 * Entry point that returns a builder matching the target type, plus the alpha animation both
 * skeleton screens use for their shimmer.
 */
package com.caldanor.icity.base.view.skeleton;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 骨架屏入口
 */
public class Skeleton {

    // 用骨架布局替换整个View
    public static ViewGroupSkeletonScreen.Builder bind(View view) {
        return new ViewGroupSkeletonScreen.Builder(view);
    }

    // 用骨架条目替换RecyclerView的内容
    public static RecycleviewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecycleviewSkeletonScreen.Builder(recyclerView);
    }

    /**
     * 闪动效果：透明度往复变化
     */
    static void startShimmer(View view, int duration) {
        // Alpha goes from 1 to 0.4 over duration ms and back, endlessly. With 1000, a full cycle
        // takes 2000 ms.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.4f);
        animation.setDuration(duration);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }
}
