/*
 * Ties the volume bar to the music stream. Changes not made by the user are applied to the stream,
 * scaled from the bar's range to the stream maximum, and update the stored progress and the silent
 * icon; user drags are only logged here, and touch start and stop hold or release the control
 * bar's auto-hide.
 */
package com.cyvolio.cloud.vod;

import android.media.AudioManager;
import android.widget.SeekBar;

final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final VodPlayerActivity activity;

	VolumeSeekBarListener(VodPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		VodPlayerActivity.LOG("VerticalSeekBar onProgressChanged fromUser "
				+ fromUser);
		// Only programmatic changes set the stream volume.
		if (!fromUser) {
			AudioManager audioManager = (AudioManager) activity
					.getSystemService(VodPlayerActivity.AUDIO_SERVICE);
			if (null != audioManager) {
				// Half the bar with a maximum of 15 gives 7 after truncation; flags 0 requests no
				// system volume UI.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						(int) ((float) progress
								/ VodPlayerActivity.AUDIO_PROGRESS_BAR_MAX * audioManager
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC)),
						0);
				activity.mCurAudioProgress = progress;
				// Progress of 0 or less shows the silent icon.
				if (activity.mCurAudioProgress <= 0) {
					activity.mVodPlayerView.setVolBtnBgSilence(true);
				} else {
					activity.mVodPlayerView.setVolBtnBgSilence(false);
				}
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.mVodPlayerView.autoHideControlBar(false);
		VodPlayerActivity.LOG("onStartTrackingTouch");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Auto-hide resumes only with a player present and outside first buffering; otherwise the
		// bar stays held.
		if (null != activity.mMediaPlayer && !activity.isFirstBuffering()) {
			activity.mVodPlayerView.autoHideControlBar(true);
		}
		VodPlayerActivity.LOG("onStopTrackingTouch");
	}
}
