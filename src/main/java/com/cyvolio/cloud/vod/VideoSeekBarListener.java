/*
 * Drives seeking from the progress bar: touch start sets isSeeking and holds the control bar, user
 * drags move the thumb preview, and release seeks to the bar's progress, storing it as the play
 * position only when seekToPlayer returns true.
 */
package com.cyvolio.cloud.vod;

import android.widget.SeekBar;

final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VodPlayerActivity activity;

	 VideoSeekBarListener(VodPlayerActivity activity){
		 this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			activity.mVodPlayerView.updateVideoSeekBarThumb(seekBar, progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.isSeeking = true;
		activity.mVodPlayerView.autoHideControlBar(false);
		activity.mVodPlayerView.updateVideoSeekBarThumb(seekBar,
				seekBar.getProgress());
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.mVodPlayerView.autoHideControlBar(true);
		// Without a player no seek happens, but the thumb preview is still dismissed.
		if (null != activity.mMediaPlayer) {
			int seekPosition = seekBar.getProgress();
			if (activity.seekToPlayer(seekPosition)) {
				activity.mCurPlayPos = seekPosition;
			}
		}
		activity.mVodPlayerView.dimissVideoSeekBarThumb();
	}

}
