/*
 * Vibrates the device once for 150 milliseconds, using the Vibrator system service from the given
 * Activity.
 */
package com.cyvolio.cloud.device;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * 震动操作封装类
 * 
 */
public final class VibratorUtil {
	
	/**
	 * 震动150ms
	 * @param activity
	 */
	public static void vibrate(Activity activity) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(150);
	}
}
