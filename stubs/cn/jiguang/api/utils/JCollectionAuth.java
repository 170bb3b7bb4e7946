// Stand-in for the JPush (JiGuang) SDK (not served by any registry): the stand-in never wakes
// other apps, so there is nothing to switch off.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void enableAutoWakeup(Context context, boolean enable) {
        // 替身不会唤醒其他应用，开关无事可做
    }
}
