package com.cyvolio.cloud.vod;

import android.content.DialogInterface;

/** While the one-button dialog shows, the control bars stay up. */
final class OneButtonDialogShowListener implements DialogInterface.OnShowListener {
    final VodPlayerView view;

    OneButtonDialogShowListener(VodPlayerView view) {
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        view.autoHideControlBar(false);
    }
}
