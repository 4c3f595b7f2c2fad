/*
 * Handles playback errors on BeepManager's player by releasing it and clearing the shared field,
 * so later calls skip the sound and only vibrate.
 */
package com.cyvolio.cloud.qrcode.util;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;

final class BeepErrorListener implements OnErrorListener
{

	final BeepManager beepManager;

	BeepErrorListener(BeepManager beepManager)
	{
		this.beepManager = beepManager;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra)
	{
		beepManager.mediaPlayer.release();
		beepManager.mediaPlayer = null;
		return true;
	}

}
