/*
 * Fixed style values: centered, no offset, 6 dp corners, translucent black background, and
 * near-opaque white 14 sp text.
 */
package com.caldanor.icity.base.view.toast.style;

import android.view.Gravity;

/**
 * 吐司样式：黑底白字
 */
public class ToastBlackStyle {

    public int getGravity() {
        return Gravity.CENTER;
    }

    // 垂直偏移(px)
    public int getYOffset() {
        return 0;
    }

    // 圆角(dp)
    public int getCornerRadius() {
        return 6;
    }

    public int getBackgroundColor() {
        // ARGB with alpha 0x88, 136 of 255, over black.
        return 0x88000000;
    }

    /**
     * ARGB with alpha 0xEE over white.
     */
    public int getTextColor() {
        return 0xEEFFFFFF;
    }

    // 字号(sp)
    public float getTextSize() {
        return 14;
    }

    // 左右内边距(dp)
    public int getPaddingHorizontal() {
        return 24;
    }

    // 上下内边距(dp)
    public int getPaddingVertical() {
        return 12;
    }
}
