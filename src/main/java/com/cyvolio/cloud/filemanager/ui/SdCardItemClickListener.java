/*
 * On click, opens the directory activity at the SD card item's path and reports a statistics event
 * carrying the item's count as text.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.view.View;

import com.cyvolio.cloud.filemanager.FileManagerDirActivity;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class SdCardItemClickListener implements View.OnClickListener {

    final SDCardItemView itemView;

    SdCardItemClickListener(SDCardItemView view) {
        this.itemView = view;
    }

    @Override
    public final void onClick(View v) {
        FileManagerDirActivity.open(itemView.getContext(), itemView.path);
        // Appending an empty string turns the count into the text argument.
        StatReporter2.reportTwoText(6001, "sdcard",
                itemView.count + "");
    }
}
