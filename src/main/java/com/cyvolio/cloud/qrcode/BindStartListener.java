/*
 * Runs when the user confirms binding a scanned code to a remote device. With a network connection
 * it pauses camera scanning, reports the user, shows a binding progress dialog and starts the bind
 * with the scanned URL, passing the outcome to BindResultHandler. Without a network it only shows
 * a toast and starts nothing.
 */
package com.cyvolio.cloud.qrcode;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.qrcode.callback.BindCallback;

final class BindStartListener implements BindCallback {
    final CameraActivity activity;
    final String scanUrl;

    BindStartListener(CameraActivity activity, String scanUrl) {
        super();
        this.activity = activity;
        this.scanUrl = scanUrl;
    }

    @Override
    public final void onConfirm() {
        if(NetworkUtil.isNetworkConnected(BrothersApplication.getInstance().getApplicationContext())) {
            // Scanning is paused before the request starts; BindResultHandler later hides the
            // loading shown below, on both success and failure.
            CameraActivity.pauseScanning(this.activity);
            StatReporter2.reportUserSeen(LoginManager.getInstance().getUserId());
            CameraActivity.showLoading(this.activity, this.activity.getString(R.string.qrcode_remote_binding));
            // The listener is handed this object so the result handler can reach the same activity
            // and its UI handler.
            RemoteControlManager.getInstance().bindDevice(this.scanUrl, new BindResultHandler(this));
        } else {
            ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(this.activity, this.activity.getString(R.string.qrcode_no_network));
        }
    }
}
