package com.cyvolio.cloud.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays a short sound from the app's raw resources (a "found" chime), unless the phone's ringer
 * is silent or set to vibrate.
 */
public class SoundPlayer {

	private final Context context;
	private final int rawId;
	private MediaPlayer player;

	public SoundPlayer(Context context, int rawId) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.rawId = rawId;
	}

	public void play() {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audio != null && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			return;
		}
		if (player == null) {
			player = MediaPlayer.create(context, rawId);
			if (player == null) {
				return;
			}
		}
		player.seekTo(0);
		player.start();
	}

	/** Frees the player; a later play() makes a new one. */
	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
