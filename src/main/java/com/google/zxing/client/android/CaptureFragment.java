/*
 * Scan screen: a camera preview surface with a caller-supplied layout stacked on top, decoding
 * each preview frame with zxing until one succeeds. The camera is opened in onResume and released
 * in onPause through the static CameraManager. The preview display is attached in onResume, or
 * again in surfaceCreated once the surface exists. On the first decoded frame the frame callback
 * is removed and the result goes to the AnalyzeCallback set by setAnalyzeCallback.
 */
package com.google.zxing.client.android;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.IOException;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码取景页：显示传入的取景布局，打开相机并识别预览帧，识别成功后通过 AnalyzeCallback 返回
 */
public class CaptureFragment extends Fragment implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String LAYOUT_ID = "layout_id";

    /**
     * May stay null, in which case a decoded result is dropped.
     */
    private CodeUtils.AnalyzeCallback analyzeCallback;
    /**
     * One reader reused across frames and reset after each attempt.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private SurfaceView previewView;

    /**
     * The layout id travels in the arguments so it survives the fragment being recreated.
     */
    public static CaptureFragment newInstance(int layoutId) {
        CaptureFragment fragment = new CaptureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 取景布局盖在相机预览的显示面之上
        FrameLayout root = new FrameLayout(inflater.getContext());
        previewView = new SurfaceView(inflater.getContext());
        previewView.getHolder().addCallback(this);
        root.addView(previewView);
        // Requires the fragment to have been made with newInstance, which sets this argument.
        inflater.inflate(getArguments().getInt(LAYOUT_ID), root, true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // openDriver opens a camera only when none is held, so repeated resumes reuse it.
        CameraManager.openDriver();
        Camera camera = CameraManager.getCamera().getCamera();
        try {
            // 预览要有显示面，相机才送出预览帧；显示面此时还没建好时，由 surfaceCreated 再交给相机
            camera.setPreviewDisplay(previewView.getHolder());
        } catch (IOException e) {
            return;
        }
        // Registered again on every resume, so after a success scanning restarts once the fragment
        // is paused and resumed.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here frees the camera and makes getCamera return null until the next resume.
        CameraManager.closeDriver();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // The surface can appear while no camera is held, after onPause, so it is skipped then.
        if (CameraManager.getCamera() != null) {
            try {
                CameraManager.getCamera().getCamera().setPreviewDisplay(holder);
            } catch (IOException e) {
                // 显示面不可用，等下一次 surfaceCreated
            }
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview buffer starts with a width×height luminance plane in the default NV21
        // format, so the whole frame is used with no crop: a 1280×720 preview reads the first
        // 921600 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // 识别成功后不再处理后续预览帧
            camera.setPreviewCallback(null);
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeSuccess(result);
            }
        } catch (ReaderException e) {
            // 本帧未识别到，继续等下一帧
        } finally {
            // Reset in finally so each frame starts clean whether decoding worked or threw.
            multiFormatReader.reset();
        }
    }
}
