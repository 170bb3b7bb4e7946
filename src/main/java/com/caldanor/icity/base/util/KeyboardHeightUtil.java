/*
 * Estimates the soft keyboard height of an Activity as the gap between the screen height and the
 * bottom of the visible window frame.
 */
package com.caldanor.icity.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/**
 * 软键盘高度
 */
public class KeyboardHeightUtil {

    /**
     * 当前软键盘高度：屏幕高度减去窗口可见区域底部；键盘未弹出或无法取得窗口时为 0
     */
    public static int getKeyboardHeight(Context context) {
        if (!(context instanceof Activity)) {
            return 0;
        }
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Example: a screen height of 2340 and a visible bottom of 1500 give 840; a negative gap
        // is clamped to 0.
        int height = DeviceUtil.getDeviceScreenHeight(context) - rect.bottom;
        return Math.max(height, 0);
    }
}
