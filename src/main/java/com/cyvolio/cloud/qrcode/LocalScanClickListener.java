/*
 * Menu item handler that closes the scan menu popup, opens the local image scan screen and records
 * a usage event.
 */
package com.cyvolio.cloud.qrcode;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class LocalScanClickListener implements View.OnClickListener {
    final CameraActivity activity;

    LocalScanClickListener(CameraActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The popup is dismissed before the new activity starts so it is not still showing over
        // the camera screen.
        this.activity.scanMenuPopup.dismiss();
        Intent intent = new Intent(this.activity, LocalScancodeActivity.class);
        this.activity.startActivity(intent);
        StatReporter2.reportEvent("localScan");
    }
}
