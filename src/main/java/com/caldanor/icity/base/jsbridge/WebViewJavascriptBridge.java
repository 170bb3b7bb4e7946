/*
 * Sends data to the web page, optionally with a response callback.
 */
package com.caldanor.icity.base.jsbridge;

public interface WebViewJavascriptBridge {
    void send(String data);

    void send(String data, CallBackFunction responseCallback);
}
