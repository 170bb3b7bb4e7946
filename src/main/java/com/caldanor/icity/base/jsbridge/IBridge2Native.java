/*
 * Hooks a web page host implements: native handling of bridge messages by type, plus forwarding of
 * activity results, permission results and page load events.
 */
package com.caldanor.icity.base.jsbridge;

import android.content.Intent;

import org.json.JSONObject;

public interface IBridge2Native {
    Object dispatch2NativeMsg(String type, JSONObject json);//返回null不进行后面的msgDeal流程

    void onWebViewActivityResult(int requestCode, int resultCode, Intent data);

    void onWebViewRequestPermissionResult(int code, String[] permissions, int[] grantResults);

    void doOnPageStarted();

    void doOnPageFinished();

    void doOnReceivedError(int errorCode);

    void doOnReceivedSslError();
}
