package com.cyvolio.cloud.qrcode;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera preview of the scan screens: the camera opens once the preview's surface is there
 * (at once when it already is), and a paused screen stops waiting for it.
 */
public final class ScanPreview implements SurfaceHolder.Callback {
    private final SurfaceView view;
    private final Runnable openCamera;
    private boolean hasSurface;

    public ScanPreview(SurfaceView view, Runnable openCamera) {
        this.view = view;
        this.openCamera = openCamera;
    }

    public void resume() {
        if (hasSurface) {
            openCamera.run();
        } else {
            view.getHolder().addCallback(this);
        }
    }

    public void pause() {
        if (!hasSurface) {
            view.getHolder().removeCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera.run();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
