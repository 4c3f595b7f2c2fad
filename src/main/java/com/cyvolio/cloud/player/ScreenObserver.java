package com.cyvolio.cloud.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/** Tells a listener when the screen goes on or off (a player pauses while it is off). */
public class ScreenObserver {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	/** The screen's last state, as the app's receivers saw it. */
	public static volatile boolean screenOn = true;

	/** Keeps {@link #screenOn} up to date; the home screen registers it. */
	public static class ScreenBroadcastReceiver extends BroadcastReceiver {
		private final ScreenStateListener listener;

		public ScreenBroadcastReceiver() {
			this(null);
		}

		ScreenBroadcastReceiver(ScreenStateListener listener) {
			this.listener = listener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				screenOn = true;
				if (listener != null) {
					listener.onScreenOn();
				}
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				screenOn = false;
				if (listener != null) {
					listener.onScreenOff();
				}
			}
		}
	}

	private final Context context;
	private ScreenBroadcastReceiver receiver;

	public ScreenObserver(Context context) {
		this.context = context;
	}

	/** Starts telling the listener; it hears the current state at once. */
	public void start(ScreenStateListener listener) {
		receiver = new ScreenBroadcastReceiver(listener);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(receiver, filter);
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm == null || pm.isInteractive()) {
			listener.onScreenOn();
		} else {
			listener.onScreenOff();
		}
	}

	public void stop() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
