/*
 * Builds a horizontal shake for a view by keyframing translationX.
 */
package com.caldanor.icity.base.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 常用属性动画
 */
public class ObjectAnimatorUtil {

    /**
     * 左右抖动，调用方 start()
     */
    public static ObjectAnimator shakeLeft2Right(View view) {
        float delta = DeviceUtil.dp2px(view.getContext(), 8);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
                0, -delta, delta, -delta, delta, -delta / 2, delta / 2, 0);
        animator.setDuration(500);
        return animator;
    }
}
