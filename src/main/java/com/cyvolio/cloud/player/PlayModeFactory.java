package com.cyvolio.cloud.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.playmode.CloudPlayMode;

/**
 * Makes the PlayMode of a player screen's intent. The extras: EXTRA_MODE (0 a local file, 2 a cloud
 * task from a source address, -1 a cloud play address), EXTRA_URL (the file, source or play
 * address), EXTRA_NAME, EXTRA_GCID, "task_cid", "play_file_size", EXTRA_BEGIN_TIME (seconds, else
 * where the play records left it) and EXTRA_RESOLUTION_URLS (the address of each resolution).
 */
public final class PlayModeFactory {
	public static final String EXTRA_MODE = "play_mode";
	public static final String EXTRA_URL = "play_url";
	public static final String EXTRA_NAME = "play_name";
	public static final String EXTRA_GCID = "play_gcid";
	public static final String EXTRA_BEGIN_TIME = "play_begin_time";
	public static final String EXTRA_RESOLUTION_URLS = "play_resolution_urls";

	private static final String[] RESOLUTION_NAMES = { "流畅", "标清", "高清", "超清" };

	private PlayModeFactory() {
	}

	public static PlayMode create(Activity activity, Intent intent, PlayerEvents.PlayerEventListener listener) {
		int mode = intent.getIntExtra(EXTRA_MODE, PlayMode.MODE_LOCAL);
		final PlayMode playMode = mode == PlayMode.MODE_CLOUD_URL ? new CloudPlayMode(intent) : new PlayMode(intent);
		if (!intent.hasExtra(EXTRA_BEGIN_TIME) && listener != null) {
			// Where the video was left is looked up off the main thread and told when found.
			final PlayerEvents.PlayerEventListener told = listener;
			final Handler main = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@Override
				public void run() {
					final int position = playMode.findLastPlayPosition();
					if (position > 0) {
						main.post(new Runnable() {
							@Override
							public void run() {
								told.onGotLastPlayPos(position);
							}
						});
					}
				}
			}, "last-play-position").start();
		}
		return playMode;
	}

	public static String resolutionName(int resolution) {
		return resolution >= 0 && resolution < RESOLUTION_NAMES.length ? RESOLUTION_NAMES[resolution]
				: String.valueOf(resolution);
	}
}
