/*
 * Passes startActivity calls that arrive through the ITsmActivityCallback binder stub to the
 * callback stored in a map the addon returns for this relay's id, under a key the addon also
 * supplies. The stored callback is removed after a single forward.
 */
package com.unionpay.tsmservice.mi;

import android.os.Bundle;

import java.util.Map;

public final class ActivityCallbackRelay extends ITsmActivityCallback$Stub {
    /**
     * Fixed at 1000 and never changed here, so every call works on the same map.
     */
    private int callbackId = 1000;
    final UPTsmAddon tsmAddon;

    public ActivityCallbackRelay(UPTsmAddon addon) {
        this.tsmAddon = addon;
    }

    @Override // com.unionpay.tsmservice.mi.ITsmActivityCallback
    public final void startActivity(String str, String str2, int i, Bundle bundle) {
        // Forward to the registered callback, then drop it from the registry
        Map map = UPTsmAddon.access$6000(this.tsmAddon, this.callbackId);
        UPTsmAddon.access$5400((ITsmActivityCallback) map.get(UPTsmAddon.access$6300(this.tsmAddon)), str, str2, i, bundle);
        Map map2 = UPTsmAddon.access$6000(this.tsmAddon, this.callbackId);
        map2.remove(UPTsmAddon.access$6300(this.tsmAddon));
    }
}
