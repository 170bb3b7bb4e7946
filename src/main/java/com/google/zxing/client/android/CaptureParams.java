/*
 * Lists what a capture host gives decoding code: a camera manager, a context, a handler and a
 * viewfinder view, plus a viewfinder redraw and a callback that takes a decoded result, its bitmap
 * and a scale factor.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

public interface CaptureParams {


    CameraManager getCameraManager();

    Context getContext();

    void drawViewfinder();

    void handleDecode(Result result, Bitmap barcode, float scaleFactor);

    Handler getHandler();
    ViewfinderView getViewfinderView();

}
