/*
 * Scans QR codes from the camera preview and hands each code read to handleResult, one at a time.
 * The ScanPreview gets this activity as its Scanner and uiHandler as the target of its results.
 * The handler takes a decoded code only while scanning is true, and asks for a new frame after a
 * miss. Scanning starts when the camera reports it opened and stops on pause. After a code has
 * been dealt with, it resumes through restartPreviewAfterDelay.
 */
package com.cyvolio.video.business.qrcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.qrcode.QrCodeDecoder;
import com.cyvolio.cloud.qrcode.ScanPreview;
import com.cyvolio.cloud.qrcode.camera.CameraManager;
import com.cyvolio.video.business.download.remote.RemoteAddDeviceByKeyFragment;
import com.cyvolio.video.framework.BaseActivity;

/**
 * The video app's QR scanner: reads codes from the camera preview. A code scanned here binds the
 * remote device it names (the screen answers {@link RemoteAddDeviceByKeyFragment#RESULT_DEVICE_ADDED});
 * subclasses act on codes by overriding {@link #handleResult(String)}.
 */
public class QuickResposeCodeActivity extends BaseActivity implements ScanPreview.Scanner {

    private final QrCodeDecoder decoder = new QrCodeDecoder();
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Clearing scanning before the callback drops any later result until a restart, so one
            // code is handled at a time. Results that arrive after onPause are dropped too.
            if (msg.what == ScanPreview.MSG_DECODED && scanning) {
                scanning = false;
                handleResult((String) msg.obj);
            } else if (msg.what == ScanPreview.MSG_NOT_FOUND && scanning) {
                preview.requestFrame();
            }
        }
    };
    private final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            scanning = true;
            preview.requestFrame();
        }
    };

    private ScanPreview preview;
    protected TextView hintView;
    private boolean scanning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CameraManager.init(getApplication());
        super.onCreate(savedInstanceState, R.layout.qrcode_camera_activity);
    }

    @Override
    public void initViewProperty() {
        preview = new ScanPreview((SurfaceView) findViewById(R.id.qrcode_camera_preview), uiHandler, this);
        hintView = (TextView) findViewById(R.id.qrcode_camera_hint);
        findViewById(R.id.qrcode_camera_menu).setVisibility(View.GONE);
        findViewById(R.id.qrcode_camera_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        setForbidFinishActivityGesture(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        preview.resume();
    }

    @Override
    protected void onPause() {
        scanning = false;
        // Removing the pending restart keeps it from setting scanning and requesting a frame while
        // the preview is paused.
        uiHandler.removeCallbacks(restartRunnable);
        preview.pause();
        super.onPause();
    }

    @Override
    public String decode(byte[] frame, int width, int height) {
        return decoder.decodeFrame(frame, width, height, null);
    }

    @Override
    public void onCameraOpened(boolean opened) {
        // On failure only a toast is shown. Scanning stays off, so no frame is ever requested.
        if (!opened) {
            showToast(R.string.qrcode_camera_failed);
            return;
        }
        scanning = true;
        preview.requestFrame();
    }

    /** Scans again after the delay (after a code that was not acted on). */
    public void restartPreviewAfterDelay(long delayMillis) {
        // Removing first leaves at most one restart pending, so the latest delay wins.
        uiHandler.removeCallbacks(restartRunnable);
        uiHandler.postDelayed(restartRunnable, delayMillis);
    }

    /** A code was read: binds the remote device whose activation code it is. */
    public void handleResult(String code) {
        // An empty read is retried after one second.
        if (TextUtils.isEmpty(code)) {
            restartPreviewAfterDelay(1000);
            return;
        }
        // The callback toasts the answer text and scans again after 1.5 seconds. When bindDevice
        // returns false, a toast is shown and the screen closes instead.
        if (!RemoteAddDeviceByKeyFragment.bindDevice(this, "", code, "0", (text, result) -> {
            showToast(text);
            restartPreviewAfterDelay(1500);
        })) {
            showToast("请先登录");
            finish();
        }
    }
}
