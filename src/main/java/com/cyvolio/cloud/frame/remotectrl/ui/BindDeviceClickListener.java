/*
 * Menu click handler that closes the menu popup and reports the bind click with the current user
 * id. It then opens BindDeviceWithActiveCodeActivity for a result.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class BindDeviceClickListener implements View.OnClickListener {
    final RemoteDownloadActivity activity;

    BindDeviceClickListener(RemoteDownloadActivity remoteDownloadActivity) {
        activity = remoteDownloadActivity;
    }

    @Override
    public final void onClick(View view) {
        RemoteDownloadActivity.dismissMenuPopup(activity);
        StatReporter2.reportBindDeviceClick(LoginManager.getInstance().getUserId());
        Intent intent = new Intent(activity, BindDeviceWithActiveCodeActivity.class);
        // Request code 4 differs from the 5 that ScanQrClickListener uses on the same activity, so
        // the results of the two flows can be told apart.
        activity.startActivityForResult(intent, 4);
    }
}
