/*
 * Ends a seek by re-enabling control-bar auto-hide unless the network dialog is showing, hiding
 * the loading spinner and clearing the activity's isSeeking flag.
 */
package com.cyvolio.cloud.vod;

import android.media.MediaPlayer;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    final VodPlayerActivity activity;

    SeekCompleteListener(VodPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp)
    {
        (new StringBuilder("onSeekComplete : mp = ")).append(mp);
        if(!activity.mVodPlayerView.isNetworkDialogShowing())
            activity.mVodPlayerView.autoHideControlBar(true);
        String s = VodPlayerActivity.TAG;
        activity.mVodPlayerView.hideCircleLoading();
        // isSeeking is cleared only after the UI has been restored.
        activity.isSeeking = false;
    }
}
