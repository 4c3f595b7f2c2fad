package com.cyvolio.cloud.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.cyvolio.cloud.util.SharedPrefs;

/**
 * The player's screen gestures: sliding up or down on the left half sets the brightness, on the
 * right half the volume (both in LEVELS steps); sliding sideways seeks (one second per
 * PIXELS_PER_SECOND). The volume keys step the volume. The end of a gesture is told once.
 */
public class ScreenGestureListener extends GestureDetector.SimpleOnGestureListener {
	/** Brightness level used when none was saved. */
	public static final int DEFAULT_BRIGHTNESS = 8;
	/** Steps of brightness and volume. */
	public static final int LEVELS = 15;
	static final int PIXELS_PER_SECOND = 20;
	static final int PIXELS_PER_LEVEL = 30;

	public interface GestureCallback {
		void onBrightnessChanged(WindowManager.LayoutParams params, int max, int progress);

		void onVolumeChanged(AudioManager audio, int max, int progress);

		void onSeek(int forward);

		void onGestureEnd();
	}

	private static final int NONE = 0;
	private static final int BRIGHTNESS = 1;
	private static final int VOLUME = 2;
	private static final int SEEK = 3;

	private final Activity activity;
	private final GestureCallback callback;
	private final AudioManager audio;
	private int brightness;
	private int gesture = NONE;
	private float pending;

	public ScreenGestureListener(Activity activity, GestureCallback callback, int brightness) {
		this.activity = activity;
		this.callback = callback;
		this.audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		this.brightness = Math.max(0, Math.min(LEVELS, brightness));
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (gesture == NONE) {
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				gesture = SEEK;
			} else if (e1 != null && e1.getX() < activity.getWindow().getDecorView().getWidth() / 2f) {
				gesture = BRIGHTNESS;
			} else {
				gesture = VOLUME;
			}
			pending = 0;
		}
		switch (gesture) {
		case SEEK:
			pending -= distanceX;
			int seconds = (int) (pending / PIXELS_PER_SECOND);
			if (seconds != 0) {
				pending -= seconds * PIXELS_PER_SECOND;
				callback.onSeek(seconds);
			}
			break;
		case BRIGHTNESS:
			pending += distanceY;
			int steps = (int) (pending / PIXELS_PER_LEVEL);
			if (steps != 0) {
				pending -= steps * PIXELS_PER_LEVEL;
				setBrightness(brightness + steps);
			}
			break;
		case VOLUME:
			pending += distanceY;
			int volumeSteps = (int) (pending / PIXELS_PER_LEVEL);
			if (volumeSteps != 0) {
				pending -= volumeSteps * PIXELS_PER_LEVEL;
				stepVolume(volumeSteps);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling ends the slide; the player still toggles its controls on the lift.
		reset();
		return false;
	}

	/** The volume keys step the volume; other keys are not handled here. */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			stepVolume(1);
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			stepVolume(-1);
			return true;
		}
		return false;
	}

	/** The finger lifted: a gesture under way ends. */
	public void reset() {
		if (gesture != NONE) {
			gesture = NONE;
			pending = 0;
			callback.onGestureEnd();
		}
	}

	/** Keeps the brightness for the next play. */
	public void release() {
		SharedPrefs.getInstance(activity).putValue("key_screen_bright_record", brightness);
	}

	public int getBrightness() {
		return brightness;
	}

	void setBrightness(int level) {
		brightness = Math.max(0, Math.min(LEVELS, level));
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = Math.max(0.01f, brightness / (float) LEVELS);
		callback.onBrightnessChanged(params, LEVELS, brightness);
	}

	void stepVolume(int steps) {
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volume = Math.max(0, Math.min(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + steps));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		callback.onVolumeChanged(audio, LEVELS, max == 0 ? 0 : volume * LEVELS / max);
	}
}
