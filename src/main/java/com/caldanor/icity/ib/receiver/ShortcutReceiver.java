/*
 * Broadcast receiver whose onReceive returns at once, ignoring every broadcast and its context.
 */
package com.caldanor.icity.ib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShortcutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
