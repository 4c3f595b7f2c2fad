/*
 * Converts the player's buffering percentage into a secondary-progress position on the VOD player
 * view and shows the speed indicator until buffering reaches 100 percent.
 */
package com.cyvolio.cloud.vod;

import android.media.MediaPlayer;

import com.cyvolio.mediaplayer.MediaPlayerProxy;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final VodPlayerActivity activity;

    BufferingUpdateListener(VodPlayerActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mp != null) {
			try {
				// Integer division runs before the multiply, so the result is truncated: a
				// duration of 123456 with percent 50 gives 1234 * 50 = 61700, not 61728.
				int bufProgress = mp.getDuration() / 100 * percent;
				
				activity.mVodPlayerView.updateSecondProgress(bufProgress);
				
				if (percent == 100) {
					activity.mVodPlayerView.setSpeedViewVisible(false);
				} else {
					activity.mVodPlayerView.setSpeedViewVisible(true);
				}
			} catch (Exception e) {
				(new StringBuilder("onBufferingUpdate error ")).append(e.getMessage());
				(new StringBuilder("MPState ")).append(((MediaPlayerProxy) mp).getState());
				// Exceptions from the player (for example getDuration in a state that rejects it)
				// are caught here, so a buffering update never escapes into the player callback.
				e.printStackTrace();
			}
		}
	}
}
