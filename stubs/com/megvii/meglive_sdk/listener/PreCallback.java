// Stand-in for the Megvii MegLive liveness SDK (not served by any registry): the callback the app
// implements to hear how pre-detection went. resultCode 1000 means ready.
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int resultCode, String resultMessage);
}
