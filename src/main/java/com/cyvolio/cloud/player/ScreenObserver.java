package com.cyvolio.cloud.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Follows the screen going off and on, so a player can pause while it is off. The app-wide
 * {@link ScreenBroadcastReceiver} keeps the last state; an observer started with a listener is
 * told of each change.
 */
public class ScreenObserver {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	private static volatile boolean screenOff = false;

	/** Keeps whether the screen is off, from the system's screen broadcasts. */
	public static class ScreenBroadcastReceiver extends BroadcastReceiver {
		private ScreenStateListener listener;

		public ScreenBroadcastReceiver() {
		}

		ScreenBroadcastReceiver(ScreenStateListener listener) {
			this.listener = listener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				screenOff = true;
				if (listener != null) {
					listener.onScreenOff();
				}
			} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
				screenOff = false;
				if (listener != null) {
					listener.onScreenOn();
				}
			}
		}
	}

	private final Context context;
	private ScreenBroadcastReceiver receiver;
	private ScreenStateListener listener;

	public ScreenObserver(Context context) {
		this.context = context;
	}

	/** Starts following the screen and tells listener of each change. */
	public void start(ScreenStateListener listener) {
		this.listener = listener;
		startObserve(context);
		checkScreenState(context);
	}

	public void stop() {
		stopObserve();
		listener = null;
	}

	public void startObserve(Context context) {
		if (receiver != null) {
			return;
		}
		receiver = new ScreenBroadcastReceiver(new ScreenStateListener() {
			@Override
			public void onScreenOn() {
				if (listener != null) {
					listener.onScreenOn();
				}
			}

			@Override
			public void onScreenOff() {
				if (listener != null) {
					listener.onScreenOff();
				}
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		this.context.registerReceiver(receiver, filter);
	}

	public void stopObserve() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/** Reads the screen's state now and tells the listener when it is off. */
	public void checkScreenState(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		screenOff = pm != null && !pm.isInteractive();
		if (screenOff && listener != null) {
			listener.onScreenOff();
		}
	}

	public boolean isScreenOff() {
		return screenOff;
	}
}
