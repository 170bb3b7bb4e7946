// Stand-in for the Megvii MegLive liveness SDK (not served by any registry): the callback the app
// implements to receive the liveness result. resultCode 1000 means the check finished.
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {
    void onDetectFinish(String token, int resultCode, String resultMessage, String data);
}
