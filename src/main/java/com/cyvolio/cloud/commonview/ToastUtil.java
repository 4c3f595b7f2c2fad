/*
 * Every public method ends in the three-argument show, which takes a duration. That method wraps
 * the cancel-and-show step in a Runnable and runs it at once on the main thread, or posts it to
 * the main looper from any other thread. The static current toast is touched only inside that
 * step, so it is only ever read and replaced on the main thread.
 */
package com.cyvolio.cloud.commonview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short messages. One toast at a time: a new one replaces the one on screen. Alarms stay
 * longer than the other kinds. Safe to call from any thread.
 */
public final class ToastUtil {

	private static Toast current;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private ToastUtil() {
	}

	public static void show(final Context context, final ToastType type, final String message) {
		// A null context, or a null or empty message, shows nothing and leaves the toast on screen
		// alone.
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		// Only ALARM maps to LENGTH_LONG; every other type, null included, gets LENGTH_SHORT.
		final int duration = type == ToastType.XLTOAST_TYPE_ALARM ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		show(context, message, duration);
	}

	public static void show(final Context context, final String message, final int duration) {
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (current != null) {
					current.cancel();
				}
				// The toast is built on the application context rather than the one passed in. Any
				// duration other than LENGTH_LONG falls back to LENGTH_SHORT: for example, 5000
				// gives a short toast.
				current = Toast.makeText(context.getApplicationContext(), message,
						duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				current.show();
			}
		};
		// On the main thread the toast shows before show returns; from another thread it appears
		// only once the main looper runs the posted step.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			MAIN.post(r);
		}
	}

	public static void show(Context context, String message) {
		show(context, ToastType.XLTOAST_TYPE_NORMAL, message);
	}

	public static void showToast(Context context, String message) {
		show(context, ToastType.XLTOAST_TYPE_NORMAL, message);
	}

	public static void showToast(Context context, ToastType type, String message) {
		show(context, type, message);
	}

	public static void showToast(Context context, String message, int duration) {
		show(context, message, duration);
	}

	public static void showShort(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	public static void showNormal(Context context, String message) {
		show(context, ToastType.XLTOAST_TYPE_NORMAL, message);
	}

	public static void showAlarm(Context context, String message) {
		show(context, ToastType.XLTOAST_TYPE_ALARM, message);
	}

	public static void showSuccess(Context context, String message) {
		show(context, ToastType.XLTOAST_TYPE_SUC, message);
	}
}
