/*
 * Click handler that starts a scan on the local scan screen by calling its startScan method; the
 * clicked view is not used.
 */
package com.cyvolio.cloud.qrcode;

import android.view.View;

final class ScanButtonClickListener implements View.OnClickListener {
    final LocalScancodeActivity activity;

    ScanButtonClickListener(LocalScancodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startScan();
    }
}
