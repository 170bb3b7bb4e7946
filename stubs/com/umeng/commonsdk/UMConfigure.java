// Stand-in for the Umeng common SDK (not served by any registry): no statistics are collected or
// sent, so starting it has nothing to set up.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
        // 替身不做统计，无需预初始化
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        // 替身不做统计，无需初始化
    }
}
