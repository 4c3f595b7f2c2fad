/*
 * Receives video size changes but takes no action; the activity's video width and height are set
 * from the player in PreparedListener instead.
 */
package com.cyvolio.cloud.vod;

import android.media.MediaPlayer;

final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final VodPlayerActivity activity;

    VideoSizeListener(VodPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        (new StringBuilder("onVideoSizeChanged : mp = ")).append(mp).append(" , width = ").append(width).append(" , height = ").append(height);
    }
}
