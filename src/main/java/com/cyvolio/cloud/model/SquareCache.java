package com.cyvolio.cloud.model;

import android.content.SharedPreferences;

import com.cyvolio.cloud.app.BrothersApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The square's saved state. Here: which finished downloads were opened for the user when they
 * completed (kept in preferences "square_cache" until the task is deleted).
 */
public final class SquareCache {
	private static final String OPENED = "opened_tasks";
	private final Set<String> opened;

	private SquareCache() {
		opened = new HashSet<String>(prefs().getStringSet(OPENED, new HashSet<String>()));
	}

	private static SharedPreferences prefs() {
		return BrothersApplication.getInstance().getSharedPreferences("square_cache", 0);
	}

	public static SquareCache getInstance() {
		return new SquareCache();
	}

	public void markTaskOpened(int taskId) {
		opened.add(String.valueOf(taskId));
	}

	/** Saves the marks made through this instance. */
	public void close() {
		prefs().edit().putStringSet(OPENED, new HashSet<String>(opened)).apply();
	}

	/** A deleted task's mark goes with it. */
	public static void removeTask(int taskId) {
		SquareCache cache = getInstance();
		if (cache.opened.remove(String.valueOf(taskId))) {
			cache.close();
		}
	}
}
