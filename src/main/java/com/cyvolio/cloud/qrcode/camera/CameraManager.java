package com.cyvolio.cloud.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Drives the camera for scanning: opens it onto the preview surface, starts and stops the preview,
 * hands single preview frames (NV21) to a handler, and places the scan frame on the screen.
 */
public final class CameraManager {

    /** Places the scan frame for a screen of the given size (the scanning screen decides it). */
    public interface FramingRectCalculator {
        Rect calculateFramingRect(Point screenResolution);
    }

    private static CameraManager instance;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;
    private FramingRectCalculator calculator;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context.getApplicationContext());
        }
    }

    /** The manager, or null before {@link #init}. */
    public static CameraManager get() {
        return instance;
    }

    /** Forgets a camera that failed; the next {@link #openDriver} opens it afresh. */
    public static synchronized void release() {
        if (instance != null) {
            if (instance.camera != null) {
                instance.camera.release();
            }
            instance.camera = null;
            instance.previewing = false;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
        framingRect = null;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as what, arg1 width, arg2 height, obj the NV21 bytes. */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera c) {
                Camera.Size size = c.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }

    /** The scan frame comes from calculator from now on (null: the centred square). */
    public synchronized void setFramingRectCalculator(FramingRectCalculator calculator) {
        this.calculator = calculator;
        framingRect = null;
    }

    /** Stops handing preview frames (the one asked for is dropped). */
    public synchronized void cancelPreviewFrame() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
        }
    }

    /** Focuses the lens once while previewing (a camera that cannot focus is left as it is). */
    public synchronized void requestAutoFocus() {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                return;
            }
        }
    }

    /** Takes a picture with the open camera; the callbacks get it as Camera hands it. */
    public synchronized void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        if (camera != null && previewing) {
            camera.takePicture(shutter, raw, jpeg);
            previewing = false;
        }
    }

    /** The scan frame on screen: the calculator's, else a centred square of 5/8 of the shorter side. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null && calculator != null) {
            framingRect = calculator.calculateFramingRect(screenSize());
        }
        if (framingRect == null) {
            Point screen = screenSize();
            int side = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The scan frame in the coordinates of a preview frame of the given size. */
    public Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
        Rect frame = getFramingRect();
        Point screen = screenSize();
        return new Rect(frame.left * previewWidth / screen.x, frame.top * previewHeight / screen.y,
                frame.right * previewWidth / screen.x, frame.bottom * previewHeight / screen.y);
    }

    private Point screenSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(Math.max(1, dm.widthPixels), Math.max(1, dm.heightPixels));
    }
}
