/*
 * Opens the remote download list for the popup's name and url when the popup still has its
 * activity, then dismisses the popup.
 */
package com.cyvolio.cloud.frame.remotectrl.view;

import android.view.View;

import com.cyvolio.cloud.frame.remotectrl.ui.RemoteDownloadListActivity;

final class PopupClickListener implements View.OnClickListener {
    final AutoDismissPopup popup;

    PopupClickListener(AutoDismissPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // The fields are read before dismiss(), which nulls them.
        if (popup.isActivityAvailable()) {
            RemoteDownloadListActivity.start(popup.activity, popup.name,
                    popup.url);
        }
        popup.dismiss();
    }
}
