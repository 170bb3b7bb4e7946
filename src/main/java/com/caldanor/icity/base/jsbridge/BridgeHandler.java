/*
 * Handles one bridge call's data and can reply through the callback.
 */
package com.caldanor.icity.base.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
