package com.cyvolio.cloud.model;

import android.content.SharedPreferences;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.protocol.group3.GroupInfo;
import com.cyvolio.cloud.model.protocol.square.SquareCategory;
import com.cyvolio.cloud.model.protocol.square.SquareSite;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The square's saved state. Here: which finished downloads were opened for the user when they
 * completed (kept in preferences "square_cache" until the task is deleted), and the square page's
 * last answer from the square service (categories, hot groups, sites), kept while the app runs.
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

	private static List<SquareCategory> categories;
	private static List<GroupInfo> resourceGroups;
	private static List<SquareSite> sites;

	/** The square's categories last answered, or null before any answer. */
	public List<SquareCategory> getCategories() {
		synchronized (SquareCache.class) {
			return categories;
		}
	}

	public void setCategories(List<SquareCategory> list) {
		synchronized (SquareCache.class) {
			categories = list;
		}
	}

	/** The hot resource groups last answered, or null before any answer. */
	public List<GroupInfo> getResourceGroups() {
		synchronized (SquareCache.class) {
			return resourceGroups;
		}
	}

	public void setResourceGroups(List<GroupInfo> list) {
		synchronized (SquareCache.class) {
			resourceGroups = list;
		}
	}

	/** The sites last answered, or null before any answer. */
	public List<SquareSite> getSites() {
		synchronized (SquareCache.class) {
			return sites;
		}
	}

	public void setSites(List<SquareSite> list) {
		synchronized (SquareCache.class) {
			sites = list;
		}
	}
}
