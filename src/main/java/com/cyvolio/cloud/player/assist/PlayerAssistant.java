package com.cyvolio.cloud.player.assist;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.WindowManager;

import com.cyvolio.cloud.view.LoadingDialog;

/**
 * What a player screen needs from the system while it plays: the screen kept on and the sound
 * (audio focus) held while it is in front, given back when it stops; and its loading dialogs.
 */
public class PlayerAssistant implements AudioManager.OnAudioFocusChangeListener {
	private Activity activity;
	private boolean focused;

	public void attach(Activity activity) {
		this.activity = activity;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/** The screen is in front: it takes the sound. */
	public void register(Activity activity) {
		this.activity = activity;
		requestFocus();
	}

	public void resume(Activity activity) {
		register(activity);
	}

	public void onActivityResume(Activity activity) {
		register(activity);
	}

	/** The screen went to the background: the sound is given back. */
	public void stop() {
		abandonFocus();
	}

	public void onActivityStop() {
		stop();
	}

	public void unregister(Activity activity) {
		abandonFocus();
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void onActivityDestroy(Activity activity) {
		unregister(activity);
	}

	public boolean hasAudioFocus() {
		return focused;
	}

	public LoadingDialog showLoadingDialog(String message, Activity activity) {
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.setLoadingText(message);
		if (!activity.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	public void dismissLoadingDialog(LoadingDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onAudioFocusChange(int change) {
		focused = change == AudioManager.AUDIOFOCUS_GAIN;
	}

	private AudioManager audio() {
		return activity == null ? null : (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	private void requestFocus() {
		AudioManager audio = audio();
		if (!focused && audio != null) {
			focused = audio.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		}
	}

	private void abandonFocus() {
		AudioManager audio = audio();
		if (audio != null) {
			audio.abandonAudioFocus(this);
		}
		focused = false;
	}
}
