/*
 * Reads the UMENG_CHANNEL meta-data value from this app's own package info, returning an empty
 * string whenever it is absent.
 */
package com.caldanor.icity.ib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppInfoUtil {
    public static String getUmChannel(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle means no channel was declared.
            if (applicationInfo == null || applicationInfo.metaData == null) {
                return "";
            }
            // Bundle.getString returns null for an absent or non-string key; the emptiness check
            // turns that into "".
            String channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
            if (TextUtils.isEmpty(channel)) {
                return "";
            }
            return channel;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package was not found; the method falls through to the empty result.
            e.printStackTrace();
        }
        return "";
    }
}
