/*
 * Menu click handler that closes the menu popup and reports the scan click. It then opens
 * CameraActivity for a result, with the remote_download extra set to true.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.qrcode.CameraActivity;

final class ScanQrClickListener implements View.OnClickListener {
    final RemoteDownloadActivity activity;

    ScanQrClickListener(RemoteDownloadActivity remoteDownloadActivity) {
        activity = remoteDownloadActivity;
    }

    @Override
    public final void onClick(View view) {
        RemoteDownloadActivity.dismissMenuPopup(activity);
        StatReporter2.reportScanQrClick(LoginManager.getInstance().getUserId());
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("remote_download", true);
        // Request code 5 differs from the 4 that BindDeviceClickListener uses, so the results of
        // the two flows can be told apart.
        activity.startActivityForResult(intent, 5);
    }
}
