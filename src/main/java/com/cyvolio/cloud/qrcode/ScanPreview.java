package com.cyvolio.cloud.qrcode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyvolio.cloud.qrcode.camera.CameraManager;

import java.io.IOException;

/**
 * The camera preview of the scan screens: on resume a decode thread starts and the camera opens
 * once the preview's surface is there (at once when it already is); each frame asked for is read
 * on that thread and its text ("" where no code was found) goes to the screen's handler as
 * {@link #MSG_DECODED} or {@link #MSG_NOT_FOUND}. A paused screen closes the camera, ends the
 * thread and stops waiting for the surface.
 */
public final class ScanPreview implements SurfaceHolder.Callback {
    public static final int MSG_DECODED = 2;
    public static final int MSG_NOT_FOUND = 3;
    private static final int MSG_FRAME = 1;

    /** What a scan screen does with its preview. */
    public interface Scanner {
        /** The text of the code in a preview frame, "" where there is none (on the decode thread). */
        String decode(byte[] frame, int width, int height);

        /** The camera is open and previewing, or (false) could not be opened. */
        void onCameraOpened(boolean opened);
    }

    private final SurfaceView view;
    private final Handler results;
    private final Scanner scanner;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean hasSurface;

    public ScanPreview(SurfaceView view, Handler results, Scanner scanner) {
        this.view = view;
        this.results = results;
        this.scanner = scanner;
    }

    public void resume() {
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String text = scanner.decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                results.obtainMessage(text.length() > 0 ? MSG_DECODED : MSG_NOT_FOUND, text).sendToTarget();
            }
        };
        open();
    }

    /** Opens the camera once the surface is there. */
    public void open() {
        if (hasSurface) {
            openCamera();
        } else {
            view.getHolder().addCallback(this);
        }
    }

    public void pause() {
        CameraManager.get().closeDriver();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        if (!hasSurface) {
            view.getHolder().removeCallback(this);
        }
    }

    /** Asks for the next preview frame. */
    public void requestFrame() {
        if (decodeHandler != null) {
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_FRAME);
        }
    }

    private void openCamera() {
        try {
            CameraManager.get().openDriver(view.getHolder());
        } catch (IOException | RuntimeException e) {
            scanner.onCameraOpened(false);
            return;
        }
        CameraManager.get().startPreview();
        scanner.onCameraOpened(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera();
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
