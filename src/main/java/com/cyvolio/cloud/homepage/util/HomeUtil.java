package com.cyvolio.cloud.homepage.util;

import android.content.Context;

import com.cyvolio.cloud.homepage.view.measure.GridMeasure;

import java.util.Random;

/** Helpers of the home page. */
public final class HomeUtil {
	private static final Random RANDOM = new Random();
	private static boolean prepared;

	private HomeUtil() {
	}

	/** Takes the screen density the module grids are sized with; again when force is set. */
	public static void prepare(Context context, boolean force) {
		if (prepared && !force) {
			return;
		}
		GridMeasure.setDensity(context.getResources().getDisplayMetrics().density);
		prepared = true;
	}

	/** count distinct positions of 0..size-1, picked at random (all of them, shuffled, when count >= size). */
	public static int[] randomIndexes(int size, int count) {
		int[] all = new int[size];
		for (int i = 0; i < size; i++) {
			all[i] = i;
		}
		for (int i = size - 1; i > 0; i--) {
			int j = RANDOM.nextInt(i + 1);
			int t = all[i];
			all[i] = all[j];
			all[j] = t;
		}
		int[] picked = new int[Math.min(size, count)];
		System.arraycopy(all, 0, picked, 0, picked.length);
		return picked;
	}
}
