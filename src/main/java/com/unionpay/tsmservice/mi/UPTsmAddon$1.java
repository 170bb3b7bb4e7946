/*
 * Routes Handler messages to static addon calls. Codes 0 and 1 each trigger one call and count as
 * handled; any other code returns false, so Android's Handler falls back to its own handleMessage.
 */
package com.unionpay.tsmservice.mi;

import android.os.Handler;
import android.os.Message;

final class UPTsmAddon$1 implements Handler.Callback {
    final UPTsmAddon tsmAddon;

    UPTsmAddon$1(UPTsmAddon addon) {
        this.tsmAddon = addon;
    }

    @Override // android.os.Handler.Callback
    public final synchronized boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                UPTsmAddon.access$5300();
                return true;
            case 1:
                UPTsmAddon.access$6100();
                return true;
            default:
                break;
        }
        return false;
    }
}
