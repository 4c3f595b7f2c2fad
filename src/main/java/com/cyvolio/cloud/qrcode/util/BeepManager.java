/*
 * Plays a short beep from a raw resource and vibrates for 200 ms on each call to
 * playBeepAndVibrate. The constructor prepares one MediaPlayer up front. Completion rewinds it for
 * reuse, and BeepErrorListener may null the shared player field, after which only vibration runs.
 */
package com.cyvolio.cloud.qrcode.util;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Vibrator;

import com.cyvolio.cloud.R;

import java.io.IOException;

/**
 * 播放提示音并振动
 * 
 */
public final class BeepManager implements OnCompletionListener
{

	private static final float BEEP_VOLUME = 1.0f;
	private static final long VIBRATE_DURATION = 200L;

	private boolean beepEnabled = true; // 是否开启提示音
	private String tag = getClass().getSimpleName();
	private Activity activity;
	/**
	 * Package-private so BeepErrorListener can release and null it; null means no sound is played.
	 */
	MediaPlayer mediaPlayer;

	public BeepManager(Activity activity)
	{
		this.activity = activity;
		if (beepEnabled)
		{
			if (mediaPlayer == null)
			{
				// Lets the hardware volume keys adjust the music stream that the beep plays on.
				activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(new BeepErrorListener(this));
				AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep);
				try
				{
					mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
					file.close();
					mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
					mediaPlayer.prepare();
				} catch (IOException ioe)
				{
					// Without a prepared player, playBeepAndVibrate still vibrates but skips the
					// sound.
					mediaPlayer = null;
				}
			}
		}
	}

	public final void playBeepAndVibrate()
	{
		if (beepEnabled && mediaPlayer != null)
		{
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_DURATION);
	}

	public final void disableBeep()
	{
		this.beepEnabled = false;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer)
	{
		// Rewinds after each beep so the next start() replays from the beginning.
		mediaPlayer.seekTo(0);
	}

}
