/*
 * Handles the title delete icon: it switches the picture directory browser into selection mode
 * (1), redraws its grid and empty view, then reports a statistics event.
 */
package com.cyvolio.cloud.filemanager;

import android.view.View;

import com.cyvolio.cloud.model.protocol.ProtocolStats;

final class DeleteClickListener implements View.OnClickListener {
    final PhotoDirBrowserActivity activity;

    DeleteClickListener(PhotoDirBrowserActivity photoDirBrowserActivity) {
        activity = photoDirBrowserActivity;
    }

    @Override
    public final void onClick(View v) {
        // 进入选择模式
        activity.setMode(1);
        activity.refreshViews();
        ProtocolStats.reportTwoText(6001, "delete", "PICTURE_DIR");
    }
}
