/*
 * Popup dismiss listener that, each time the popup closes, clears the activity's unbind popup
 * reference and hides its bottom bar.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.widget.PopupWindow;

final class RemoteDownloadDismissListener implements PopupWindow.OnDismissListener {
    final RemoteDownloadActivity activity;

    RemoteDownloadDismissListener(RemoteDownloadActivity remoteDownloadActivity) {
        activity = remoteDownloadActivity;
    }

    @Override
    public final void onDismiss() {
        RemoteDownloadActivity.clearUnbindPopup(activity);
        activity.hideBottomBar();
    }
}
