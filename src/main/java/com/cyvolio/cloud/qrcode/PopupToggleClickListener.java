/*
 * Toggles the camera screen's popup: calls showPopup(0, -1) when it does not exist yet or is
 * hidden, otherwise dismisses it.
 */
package com.cyvolio.cloud.qrcode;

import android.view.View;

final class PopupToggleClickListener implements View.OnClickListener {
    final CameraActivity activity;

    PopupToggleClickListener(CameraActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The null check comes first so a popup not yet created is treated as hidden.
        if(this.activity.popup == null || !this.activity.popup.isShowing()) {
            this.activity.showPopup(0, -1);
        } else {
            this.activity.dismissPopup();
        }
    }
}
