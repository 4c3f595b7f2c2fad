package com.cyvolio.cloud.qrcode.callback;

/** Told when the user confirms binding the device whose code was scanned. */
public interface BindCallback {
    void onConfirm();
}
