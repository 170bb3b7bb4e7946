// Stand-in for the UnionPay TSM service SDK (not served by any registry): the add-on that talks to
// the TSM service. Only the accessors that the app's fragments ActivityCallbackRelay and
// UPTsmAddon$1 call exist: a registry of callbacks per callback id (which really stores), the key
// under which the current callback sits, forwarding to a callback, and the two handler messages
// (bind and unbind of the service, which does not exist here, so they do nothing).
package com.unionpay.tsmservice.mi;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class UPTsmAddon {

    private final Map<Integer, Map<String, ITsmActivityCallback>> callbacks = new HashMap<>();
    private String currentKey = "";

    static Map<String, ITsmActivityCallback> access$6000(UPTsmAddon addon, int callbackId) {
        Map<String, ITsmActivityCallback> map = addon.callbacks.get(callbackId);
        if (map == null) {
            map = new HashMap<>();
            addon.callbacks.put(callbackId, map);
        }
        return map;
    }

    static String access$6300(UPTsmAddon addon) {
        return addon.currentKey;
    }

    static void access$5400(ITsmActivityCallback callback, String packageName, String className,
                            int requestCode, Bundle extras) {
        if (callback != null) {
            callback.startActivity(packageName, className, requestCode, extras);
        }
    }

    static void access$5300() {
    }

    static void access$6100() {
    }
}
