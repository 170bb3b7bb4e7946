/*
 * Holds the stacked-card layout parameters as static fields that stay zero until initConfig fills
 * them from the screen density.
 */
package com.caldanor.busi_home.layoutmanager;

import android.content.Context;
import android.util.TypedValue;

/**
 * 层叠卡片（五彩之城卡片）的参数，使用前调用 initConfig。
 */
public class CardConfig {
    //同时显示的卡片数
    public static int MAX_SHOW_COUNT;
    //每往下一层，卡片缩小的比例
    public static float SCALE_GAP;
    //每往下一层，卡片向下偏移的距离（px）
    public static int TRANS_Y_GAP;

    public static void initConfig(Context context) {
        MAX_SHOW_COUNT = 3;
        SCALE_GAP = 0.05f;
        // Converts 4 dp to pixels, e.g. 12 px at density 3.
        TRANS_Y_GAP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
    }
}
