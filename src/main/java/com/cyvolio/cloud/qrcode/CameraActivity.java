/*
 * Scans QR codes from the camera preview and acts on each code found. ScanPreview passes preview
 * frames to decode and posts MSG_DECODED or MSG_NOT_FOUND to uiHandler, and onUiMessage routes
 * those and every other message on the main thread. The scanning flag connects the steps:
 * resumeScanning sets it and asks for a frame, and a decode result is used only while it is set. A
 * decoded code is then sent to one of three places: the PC connection helper, a bind confirmation
 * (when opened with "remote_download"), or LocalScancodeActivity. The popup menu reads a gallery
 * picture or shows the scan introduction.
 */
package com.cyvolio.cloud.qrcode;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * Scans QR codes with the camera. Each preview frame is read on a worker; a code found is acted
 * on: a PC's transfer code connects to the PC, a device's code (when opened for remote download,
 * "remote_download") binds the device after the user confirms, anything else is shown by
 * {@link LocalScancodeActivity} with what can be done with it. The menu also reads a code from a
 * picture of the gallery and shows how to scan.
 */
public class CameraActivity extends BaseActivity implements ScanPreview.Scanner {

    /**
     * Message codes that onUiMessage handles besides ScanPreview's own; the bind and PC codes end
     * the screen or return to scanning.
     */
    static final int MSG_BIND_DONE = 5;
    static final int MSG_BIND_FAILED = 6;
    static final int MSG_REOPEN_CAMERA = 16;
    static final int MSG_PC_CONNECTED = 22223;
    static final int MSG_PC_DISCONNECTED = 22224;
    static final int MSG_PC_SILENT = 22225;

    /**
     * Built on the main looper, so whatever thread sends a message, onUiMessage runs on the UI
     * thread and may touch views.
     */
    final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onUiMessage(msg);
        }
    };
    PopupWindow popup;
    /**
     * Refers to the same window as popup (set in onCreate); dismissPopup only checks popup.
     */
    PopupWindow scanMenuPopup;
    private final QrCodeDecoder decoder = new QrCodeDecoder();
    private ScanPreview preview;
    private TextView hintView;
    private LoadingDialog loadingDialog;
    private BeepManager beepManager;
    private PcConnectionHelper pcHelper;
    /**
     * True only while a frame result is awaited. It is cleared when a code is taken, in onPause
     * and by pauseScanning, so results arriving after that are dropped.
     */
    private boolean scanning;
    private boolean remoteDownload;
    /**
     * Kept so finishRemoteBind can return the code that was bound as "scancode_result".
     */
    private String lastCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_camera_activity);
        CameraManager.init(getApplication());
        // Decides the branch in handleDecode: with this extra, non-PC codes go to the bind dialog
        // instead of LocalScancodeActivity.
        remoteDownload = getIntent().getBooleanExtra("remote_download", false);
        preview = new ScanPreview((SurfaceView) findViewById(R.id.qrcode_camera_preview), uiHandler, this);
        hintView = (TextView) findViewById(R.id.qrcode_camera_hint);
        loadingDialog = new LoadingDialog(this);
        beepManager = new BeepManager(this);
        findViewById(R.id.qrcode_camera_back).setOnClickListener(v -> finish());
        findViewById(R.id.qrcode_camera_menu).setOnClickListener(new PopupToggleClickListener(this));
        View menu = LayoutInflater.from(this).inflate(R.layout.qrcode_camera_menu, null);
        popup = new PopupWindow(menu, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Both fields point at the one window, so showing or dismissing through either affects the
        // same popup.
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
        preview.resume();
    }

    @Override
    protected void onPause() {
        // scanning is cleared first, so a decode message that arrives during the pause is ignored.
        // A pending reopen is removed so the camera is not opened again after the screen has left.
        scanning = false;
        uiHandler.removeMessages(MSG_REOPEN_CAMERA);
        preview.pause();
        super.onPause();
    }

    @Override
    public void onCameraOpened(boolean opened) {
        // On a failed open, the user is told and MSG_REOPEN_CAMERA calls preview.open() again
        // after 3000 ms; onPause cancels that retry.
        if (!opened) {
            ToastUtil.showToast(this, getString(R.string.qrcode_camera_failed));
            uiHandler.sendEmptyMessageDelayed(MSG_REOPEN_CAMERA, 3000);
            return;
        }
        // The error listener is attached to each camera that opens successfully, before the first
        // frame is requested.
        CameraManager.get().getCamera().setErrorCallback(new CameraErrorListener(this));
        resumeScanning();
    }

    /** Asks for the next frame; the frames stop while a code is acted on. */
    void resumeScanning() {
        scanning = true;
        preview.requestFrame();
    }

    static void pauseScanning(CameraActivity activity) {
        activity.scanning = false;
    }

    @Override
    public String decode(byte[] data, int width, int height) {
        // First tries only the framing rectangle. If that gives "", it tries the whole frame (a
        // null area means 0,0 to width,height). For example, a code lying half outside the
        // rectangle can still be read on the second try.
        String text = decoder.decodeFrame(data, width, height,
                CameraManager.get().getFramingRectInPreview(width, height));
        return text.length() > 0 ? text : decoder.decodeFrame(data, width, height, null);
    }

    void onUiMessage(Message msg) {
        switch (msg.what) {
            case ScanPreview.MSG_DECODED:
                // scanning is cleared before handling, so a second MSG_DECODED from a frame
                // already in flight does not act on a code twice.
                if (scanning) {
                    scanning = false;
                    handleDecode((String) msg.obj);
                }
                break;
            case ScanPreview.MSG_NOT_FOUND:
                // A miss asks for the next frame only while scanning is on, so a late miss after a
                // code was taken does not restart the frames.
                if (scanning) {
                    resumeScanning();
                }
                break;
            case MSG_BIND_DONE:
                finishRemoteBind(true, 0);
                break;
            case MSG_BIND_FAILED:
                ToastUtil.showToast(this, getString(R.string.qrcode_bind_failed));
                // arg1 carries the error code that finishRemoteBind returns as "bind_errorcode".
                finishRemoteBind(false, msg.arg1);
                break;
            case MSG_REOPEN_CAMERA:
                preview.open();
                break;
            case MSG_PC_CONNECTED:
                hideLoading(this);
                ToastUtil.showToast(this, getString(R.string.qrcode_pc_connected));
                finish();
                break;
            case MSG_PC_DISCONNECTED:
            // Losing the PC or hearing nothing both end the wait in the same way: the loading
            // dialog goes and frames start again.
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
        // The helper is created on the first decoded code and reused for every later one.
        if (pcHelper == null) {
            pcHelper = new PcConnectionHelper(this);
        }
        // The helper claims the code as a PC transfer code. If tryConnect fails at once, the
        // loading is undone and scanning resumes here. Otherwise the loading stays until a MSG_PC_
        // message hides it.
        if (pcHelper.handleQrCode(code)) {
            showLoading(this, getString(R.string.qrcode_pc_connecting));
            if (!pcHelper.tryConnect()) {
                hideLoading(this);
                showHint(getString(R.string.qrcode_pc_lost));
                resumeScanning();
            }
            return;
        }
        // Scanning stays off while the dialog is up; only the negative button resumes it.
        if (remoteDownload) {
            confirmBind(new BindStartListener(this, code));
            return;
        }
        // Scanning is left off here; the code goes to LocalScancodeActivity as "scancode_result",
        // the extra that screen checks first.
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
        // Result code 6 plus the three extras form what the remote download screen reads back; the
        // screen closes in both the success and failure cases.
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
        // Checking isShowing lets every path call hideLoading, even when the dialog was never
        // shown.
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    void showPopup(int x, int y) {
        View anchor = findViewById(R.id.qrcode_camera_menu);
        // A negative y places the popup one button-height down from the top, so it opens just
        // below the menu button.
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, x, y < 0 ? anchor.getHeight() : y);
    }

    void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
