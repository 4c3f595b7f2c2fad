package com.cyvolio.cloud.vod;

import android.content.DialogInterface;

/** While the network dialog shows, the control bars stay up. */
final class WifiDialogShowListener implements DialogInterface.OnShowListener {
    final VodPlayerView view;

    WifiDialogShowListener(VodPlayerView view) {
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        view.autoHideControlBar(false);
    }
}
