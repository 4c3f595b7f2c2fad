/*
 * Reacts to a popup window closing by telling the owning activity to hide its bottom bar.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final RemoteDownloadActivity activity;

    PopupDismissListener(RemoteDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.hideBottomBar();
    }
}
