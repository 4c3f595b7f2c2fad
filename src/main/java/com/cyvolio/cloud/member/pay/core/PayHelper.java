package com.cyvolio.cloud.member.pay.core;

import android.content.Context;

/**
 * The outcome of the last payment made on the pay page: whether it went through (isPaySucceeded)
 * and whether its result has been handled (isPayHandled). setPayState keeps the outcome in the
 * app's settings, so it is known after the page has gone.
 */
public final class PayHelper {
	private static final String PREFS = "pay_state";
	private static final String KEY_PAID = "last_pay_succeeded";

	public static boolean isPaySucceeded;
	public static boolean isPayHandled;

	private PayHelper() {
	}

	public static void setPayState(Context context, boolean succeeded) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PAID, succeeded).apply();
	}
}
