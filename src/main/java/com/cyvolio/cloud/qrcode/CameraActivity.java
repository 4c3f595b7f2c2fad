package com.cyvolio.cloud.qrcode;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.qrcode.callback.BindCallback;
import com.cyvolio.cloud.qrcode.camera.CameraManager;
import com.cyvolio.cloud.qrcode.util.BeepManager;
import com.cyvolio.cloud.tmp.PcConnectionHelper;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.LoadingDialog;

import java.io.IOException;

/**
 * Scans QR codes with the camera. Each preview frame is read on a worker; a code found is acted
 * on: a PC's transfer code connects to the PC, a device's code (when opened for remote download,
 * "remote_download") binds the device after the user confirms, anything else is shown by
 * {@link LocalScancodeActivity} with what can be done with it. The menu also reads a code from a
 * picture of the gallery and shows how to scan.
 */
public class CameraActivity extends BaseActivity {

    static final int MSG_FRAME = 1;
    static final int MSG_DECODED = 2;
    static final int MSG_NOT_FOUND = 3;
    static final int MSG_BIND_DONE = 5;
    static final int MSG_BIND_FAILED = 6;
    static final int MSG_REOPEN_CAMERA = 16;
    static final int MSG_PC_CONNECTED = 22223;
    static final int MSG_PC_DISCONNECTED = 22224;
    static final int MSG_PC_SILENT = 22225;

    final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onUiMessage(msg);
        }
    };
    PopupWindow popup;
    PopupWindow scanMenuPopup;
    private final QrCodeDecoder decoder = new QrCodeDecoder();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private SurfaceView surfaceView;
    private ScanPreview preview;
    private TextView hintView;
    private LoadingDialog loadingDialog;
    private BeepManager beepManager;
    private PcConnectionHelper pcHelper;
    private boolean scanning;
    private boolean remoteDownload;
    private String lastCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_camera_activity);
        CameraManager.init(getApplication());
        remoteDownload = getIntent().getBooleanExtra("remote_download", false);
        surfaceView = (SurfaceView) findViewById(R.id.qrcode_camera_preview);
        preview = new ScanPreview(surfaceView, this::openCamera);
        hintView = (TextView) findViewById(R.id.qrcode_camera_hint);
        loadingDialog = new LoadingDialog(this);
        beepManager = new BeepManager(this);
        findViewById(R.id.qrcode_camera_back).setOnClickListener(v -> finish());
        findViewById(R.id.qrcode_camera_menu).setOnClickListener(new PopupToggleClickListener(this));
        View menu = LayoutInflater.from(this).inflate(R.layout.qrcode_camera_menu, null);
        popup = new PopupWindow(menu, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        scanMenuPopup = popup;
        menu.findViewById(R.id.qrcode_menu_local).setOnClickListener(new LocalScanClickListener(this));
        menu.findViewById(R.id.qrcode_menu_intro).setOnClickListener(v -> {
            dismissPopup();
            startActivity(new Intent(this, ScancodeIntroduceActivity.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FRAME) {
                    decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        preview.resume();
    }

    @Override
    protected void onPause() {
        scanning = false;
        uiHandler.removeMessages(MSG_REOPEN_CAMERA);
        CameraManager.get().closeDriver();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
        preview.pause();
        super.onPause();
    }

    private void openCamera() {
        try {
            CameraManager.get().openDriver(surfaceView.getHolder());
        } catch (IOException | RuntimeException e) {
            ToastUtil.showToast(this, getString(R.string.qrcode_camera_failed));
            uiHandler.sendEmptyMessageDelayed(MSG_REOPEN_CAMERA, 3000);
            return;
        }
        CameraManager.get().getCamera().setErrorCallback(new CameraErrorListener(this));
        CameraManager.get().startPreview();
        resumeScanning();
    }

    /** Asks for the next frame; the frames stop while a code is acted on. */
    void resumeScanning() {
        scanning = true;
        if (decodeHandler != null) {
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_FRAME);
        }
    }

    static void pauseScanning(CameraActivity activity) {
        activity.scanning = false;
    }

    private void decodeFrame(byte[] data, int width, int height) {
        String text = decoder.decodeFrame(data, width, height,
                CameraManager.get().getFramingRectInPreview(width, height));
        if (text.length() == 0) {
            text = decoder.decodeFrame(data, width, height, null);
        }
        uiHandler.obtainMessage(text.length() > 0 ? MSG_DECODED : MSG_NOT_FOUND, text).sendToTarget();
    }

    void onUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_DECODED:
                if (scanning) {
                    scanning = false;
                    handleDecode((String) msg.obj);
                }
                break;
            case MSG_NOT_FOUND:
                if (scanning) {
                    resumeScanning();
                }
                break;
            case MSG_BIND_DONE:
                finishRemoteBind(true, 0);
                break;
            case MSG_BIND_FAILED:
                ToastUtil.showToast(this, getString(R.string.qrcode_bind_failed));
                finishRemoteBind(false, msg.arg1);
                break;
            case MSG_REOPEN_CAMERA:
                preview.resume();
                break;
            case MSG_PC_CONNECTED:
                hideLoading(this);
                ToastUtil.showToast(this, getString(R.string.qrcode_pc_connected));
                finish();
                break;
            case MSG_PC_DISCONNECTED:
            case MSG_PC_SILENT:
                hideLoading(this);
                showHint(getString(R.string.qrcode_pc_lost));
                resumeScanning();
                break;
            default:
                break;
        }
    }

    /** Acts on a code read from a frame. */
    void handleDecode(final String code) {
        lastCode = code;
        beepManager.playBeepAndVibrate();
        if (pcHelper == null) {
            pcHelper = new PcConnectionHelper(this);
        }
        if (pcHelper.handleQrCode(code)) {
            showLoading(this, getString(R.string.qrcode_pc_connecting));
            if (!pcHelper.tryConnect()) {
                hideLoading(this);
                showHint(getString(R.string.qrcode_pc_lost));
                resumeScanning();
            }
            return;
        }
        if (remoteDownload) {
            confirmBind(new BindStartListener(this, code));
            return;
        }
        Intent show = new Intent(this, LocalScancodeActivity.class);
        show.putExtra("scancode_result", code);
        startActivity(show);
    }

    private void confirmBind(final BindCallback callback) {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(this);
        builder.setMessage(getString(R.string.qrcode_bind_confirm));
        builder.setPositiveButton(R.string.qrcode_bind, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onConfirm();
            }
        });
        builder.setNegativeButton(R.string.qrcode_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                resumeScanning();
            }
        });
        builder.show();
    }

    /** The remote download screen learns the bind result (result code 6). */
    private void finishRemoteBind(boolean success, int errorCode) {
        Intent data = new Intent();
        data.putExtra("bind_success_or_not", success);
        data.putExtra("bind_errorcode", errorCode);
        data.putExtra("scancode_result", lastCode);
        setResult(6, data);
        finish();
    }

    // ---- what helpers call

    public Handler getHandler() {
        return uiHandler;
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public void showHint(String hint) {
        hintView.setText(hint);
    }

    static void showLoading(CameraActivity activity, String message) {
        activity.loadingDialog.setMessage(message);
        activity.loadingDialog.show();
    }

    static void hideLoading(CameraActivity activity) {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    void showPopup(int x, int y) {
        View anchor = findViewById(R.id.qrcode_camera_menu);
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, x, y < 0 ? anchor.getHeight() : y);
    }

    void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
