/*
 * Handles cancellation of the playback dialog by dismissing it, showing a play-cancelled toast and
 * closing the activity after a delay.
 */
package com.cyvolio.cloud.vod;

import com.cyvolio.cloud.R;
import android.content.DialogInterface;

final class CancelListener implements android.content.DialogInterface.OnCancelListener {
    final VodPlayerActivity activity;

    CancelListener(VodPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
        String s = VodPlayerActivity.TAG;
        activity.showToast(R.string.vod_toast_play_canceled, 1);
        // Closing is deferred through finishDelay rather than done at once, so the activity stays
        // up while the toast appears.
        activity.finishDelay(2000);
    }
}
