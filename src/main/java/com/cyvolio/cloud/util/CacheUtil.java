package com.cyvolio.cloud.util;

import com.cyvolio.cloud.app.BrothersApplication;

import java.io.File;

/**
 * Empties the app's cache folder (pages and pictures fetched for the user centre lists), so that
 * a list changed on the server is fetched again rather than shown from a stale copy.
 */
public final class CacheUtil {
	private CacheUtil() {
	}

	public static void clear() {
		File dir = BrothersApplication.getInstance().getCacheDir();
		delete(dir, false);
	}

	private static void delete(File f, boolean self) {
		File[] children = f.listFiles();
		if (children != null)
			for (File child : children)
				delete(child, true);
		if (self)
			f.delete();
	}
}
