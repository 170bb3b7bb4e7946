// Stand-in for the Megvii MegLive liveness SDK (not served by any registry). There is no camera or
// face check on the JVM: preDetect reports ready (1000) and startDetect reports a finished check
// (1000) with a fixed placeholder as the liveness data, so the app's own flow goes on to send the
// result to its server, which decides. Callbacks arrive on the main looper, as from the real SDK.
package com.megvii.meglive_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public class MegLiveManager {
    private static final int CODE_OK = 1000;
    private static final String PLACEHOLDER_DATA = "meglive-stand-in";
    private static MegLiveManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String bizToken;

    public static synchronized MegLiveManager getInstance() {
        if (instance == null) {
            instance = new MegLiveManager();
        }
        return instance;
    }

    public void preDetect(Context context, final String bizToken, String language, String host,
                          String modelPath, final PreCallback callback) {
        this.bizToken = bizToken;
        callback.onPreStart();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPreFinish(bizToken, CODE_OK, "SUCCESS");
            }
        });
    }

    public void startDetect(final DetectCallback callback) {
        final String token = bizToken;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDetectFinish(token, CODE_OK, "SUCCESS", PLACEHOLDER_DATA);
            }
        });
    }
}
