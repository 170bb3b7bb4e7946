/*
 * Callback that receives a bridge response or error as a string.
 */
package com.caldanor.icity.base.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
