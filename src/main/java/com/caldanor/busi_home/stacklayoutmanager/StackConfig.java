/*
 * The static fields stay 0 until initConfig runs, so a layout done before that shows no cards.
 * initConfig converts the 16 dp step to pixels with the context's display metrics.
 */
package com.caldanor.busi_home.stacklayoutmanager;

import android.content.Context;
import android.util.TypedValue;

/**
 * 堆叠卡片（有奖互动）的参数，使用前调用 initConfig。
 */
public class StackConfig {
    //同时显示的卡片数
    public static int MAX_SHOW_COUNT;
    //每往后一层，卡片缩小的比例
    public static float SCALE_GAP;
    //每往后一层，卡片向右露出的距离（px）
    public static int TRANS_X_GAP;

    public static void initConfig(Context context) {
        MAX_SHOW_COUNT = 3;
        SCALE_GAP = 0.08f;
        TRANS_X_GAP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
    }
}
