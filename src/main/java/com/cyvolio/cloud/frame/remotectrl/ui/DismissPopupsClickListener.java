/*
 * Click handler that closes whichever of the activity's menu and unbind popups exists and is
 * showing. Each popup is checked for null and visibility on its own, so either one may be absent.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.view.View;

final class DismissPopupsClickListener implements View.OnClickListener {
    final RemoteDownloadActivity activity;

    DismissPopupsClickListener(RemoteDownloadActivity remoteDownloadActivity) {
        activity = remoteDownloadActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.menuPopup != null && activity.menuPopup.isShowing()) {
            activity.menuPopup.dismiss();
        }
        if (activity.unbindPopup != null && activity.unbindPopup.isShowing()) {
            activity.unbindPopup.dismiss();
        }
    }
}
