/*
 * Handles a camera error by showing a toast, releasing the failed camera and the shared camera
 * manager, then asking the camera screen to reopen the camera through its UI handler.
 */
package com.cyvolio.cloud.qrcode;

import android.content.Context;
import android.hardware.Camera;

import com.cyvolio.cloud.qrcode.camera.CameraManager;

import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;

final class CameraErrorListener implements Camera.ErrorCallback {
    final CameraActivity activity;

    CameraErrorListener(CameraActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onError(int error, Camera camera) {
        Context context = this.activity.getApplicationContext();
        ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
        ToastUtil.showToast(context, "\u76f8\u673a\u53d1\u751f\u9519\u8bef", 1);
        // The callback may pass no camera object, so release is guarded; CameraManager.release
        // runs either way before the reopen is scheduled.
        if (camera != null) {
            camera.release();
        }

        CameraManager.release();
        // Retry opening the camera after a short delay.
        this.activity.uiHandler.sendEmptyMessageDelayed(CameraActivity.MSG_REOPEN_CAMERA, 3000);
    }
}
