/*
 * Pushes an unread count to the launcher icon badge through the ShortcutBadger library. Depending
 * on the device manufacturer, it uses either a count-only call or a call that carries a
 * notification.
 */
package com.caldanor.icity.ib.util;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.caldanor.icity.base.util.DeviceUtil;
import com.caldanor.icity.ib.R;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 通知角标
 */
public class ShortcutBadgerUtil {

    /**
     * Static, so each getInstance call replaces the context used by every existing instance.
     */
    private static Context mContext;
    private int badgeCount;

    /**
     * Returns a new object each time, with its count starting at zero, so addBadgeCount on a fresh
     * instance shows 1.
     */
    public static ShortcutBadgerUtil getInstance(Context context) {
        mContext = context;
        return new ShortcutBadgerUtil();
    }

    public void setBadgeCount(int badgeCount) {
        // When DeviceUtil reports the system value tested here, the call does nothing and the
        // stored count stays unchanged. addBadgeCount has no such check.
        if (!TextUtils.equals("miui", DeviceUtil.getSystem())) {
            this.badgeCount = badgeCount;
            notifyBadge();
        }
    }

    public void addBadgeCount() {
        this.badgeCount++;
        notifyBadge();
    }

    public void notifyBadge() {
        String manufacturer = Build.MANUFACTURER;
        //小米角标适配
        if (!TextUtils.isEmpty(manufacturer)
                && (manufacturer.indexOf("Xiaomi") >= 0 || manufacturer.indexOf("xiaomi") >= 0)) {
            Notification notification = new Notification.Builder(mContext)
                    .setContentTitle("")
                    .setContentText("")
                    .setSmallIcon(R.drawable.ic_launcher).build();
            ShortcutBadger.applyNotification(mContext, notification, badgeCount);
        } else {
            ShortcutBadger.applyCount(mContext, badgeCount);
        }
    }
}
