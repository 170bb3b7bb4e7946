/*
 * Holds at most one open camera in a static field for the scan screen. openDriver opens it once,
 * and closeDriver releases it and clears the field, so getCamera returns null while closed.
 */
package com.google.zxing.client.android.camera;

import android.hardware.Camera;

/**
 * 扫码用的设备相机：取景页显示时打开，离开时释放。
 * 这里不做预览帧解码，只提供打开的相机（如闪光灯开关）。
 */
public final class CameraManager {

    private static OpenCamera sCamera;

    private CameraManager() {
    }

    public static OpenCamera getCamera() {
        return sCamera;
    }

    public static void openDriver() {
        if (sCamera == null) {
            // Camera.open() takes the first back-facing camera.
            sCamera = new OpenCamera(Camera.open());
        }
    }

    public static void closeDriver() {
        if (sCamera != null) {
            // Released before the field is cleared so the device camera is freed.
            sCamera.getCamera().release();
            sCamera = null;
        }
    }

    /**
     * 已打开的相机
     */
    public static final class OpenCamera {
        private final Camera camera;

        OpenCamera(Camera camera) {
            this.camera = camera;
        }

        public Camera getCamera() {
            return camera;
        }
    }
}
