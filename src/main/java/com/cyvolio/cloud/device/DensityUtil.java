package com.cyvolio.cloud.device;

import android.content.Context;

/** Converts density-independent pixels to pixels of the given context's screen. */
public class DensityUtil {

	/** dip in pixels at the given screen density. */
	public static int dipToPx(float dip, float density) {
		return (int) (dip * density + 0.5f);
	}

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(Context context, float dip) {
		return dipToPx(context, dip);
	}

	public static int dpToPx(Context context, float dip) {
		return dipToPx(context, dip);
	}

	public static int dp2px(Context context, float dip) {
		return dipToPx(context, dip);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
