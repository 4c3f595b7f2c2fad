package com.cyvolio.video.business.qrcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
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
import com.cyvolio.video.business.download.remote.RemoteDownLoadManager;
import com.cyvolio.video.business.download.remote.data.RemoteResponsePo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.BaseActivity;

import java.io.IOException;

/**
 * The video app's QR scanner: reads codes from the camera preview. A code scanned here binds the
 * remote device it names (the screen answers {@link RemoteAddDeviceByKeyFragment#RESULT_DEVICE_ADDED});
 * subclasses act on codes by overriding {@link #handleResult(String)}.
 */
public class QuickResposeCodeActivity extends BaseActivity {

    private static final int MSG_FRAME = 1;
    private static final int MSG_DECODED = 2;
    private static final int MSG_NOT_FOUND = 3;

    private final QrCodeDecoder decoder = new QrCodeDecoder();
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DECODED && scanning) {
                scanning = false;
                handleResult((String) msg.obj);
            } else if (msg.what == MSG_NOT_FOUND && scanning) {
                requestFrame();
            }
        }
    };
    private final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            scanning = true;
            requestFrame();
        }
    };

    private SurfaceView surfaceView;
    private ScanPreview preview;
    protected TextView hintView;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private boolean scanning;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CameraManager.init(getApplication());
        super.onCreate(savedInstanceState, R.layout.qrcode_camera_activity);
    }

    @Override
    public void initViewProperty() {
        surfaceView = (SurfaceView) findViewById(R.id.qrcode_camera_preview);
        preview = new ScanPreview(surfaceView, this::openCamera);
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
        decodeThread = new HandlerThread("video-qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FRAME) {
                    byte[] data = (byte[]) msg.obj;
                    String text = decoder.decodeFrame(data, msg.arg1, msg.arg2, null);
                    uiHandler.obtainMessage(text.length() > 0 ? MSG_DECODED : MSG_NOT_FOUND, text).sendToTarget();
                }
            }
        };
        preview.resume();
    }

    @Override
    protected void onPause() {
        scanning = false;
        uiHandler.removeCallbacks(restartRunnable);
        CameraManager.get().closeDriver();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        preview.pause();
        super.onPause();
    }

    private void openCamera() {
        try {
            CameraManager.get().openDriver(surfaceView.getHolder());
        } catch (IOException | RuntimeException e) {
            showToast(R.string.qrcode_camera_failed);
            return;
        }
        CameraManager.get().startPreview();
        scanning = true;
        requestFrame();
    }

    private void requestFrame() {
        if (decodeHandler != null) {
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_FRAME);
        }
    }

    /** Scans again after the delay (after a code that was not acted on). */
    public void restartPreviewAfterDelay(long delayMillis) {
        uiHandler.removeCallbacks(restartRunnable);
        uiHandler.postDelayed(restartRunnable, delayMillis);
    }

    /** A code was read: binds the remote device whose activation code it is. */
    public void handleResult(String code) {
        if (TextUtils.isEmpty(code)) {
            restartPreviewAfterDelay(1000);
            return;
        }
        if (!UserManager.getInstance().isLoggedIn()) {
            showToast("请先登录");
            finish();
            return;
        }
        showProgressDialog("正在绑定");
        RemoteDownLoadManager.getInstance().bindDeviceByKey(createDataTask(null),
                new RemoteDownLoadManager.LoadBindListener() {
                    @Override
                    public void onLoaded(RemoteResponsePo result) {
                        dismissProgressDialog();
                        if (result != null && result.rtn == 0) {
                            showToast("绑定成功");
                            setResult(RemoteAddDeviceByKeyFragment.RESULT_DEVICE_ADDED);
                            finish();
                        } else {
                            showToast(result == null ? "绑定失败，请检查网络" : "绑定失败（" + result.rtn + "）");
                            restartPreviewAfterDelay(1500);
                        }
                    }
                }, "", code, "0");
    }
}
