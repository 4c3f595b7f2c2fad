package com.cyvolio.cloud.frame.resourcegroup.data;

/**
 * The id of the last recommended entry appended to the feed, the cursor of the next page.
 */
public final class ResourceCache {

	private static String lastId;

	private ResourceCache() {
	}

	public static synchronized void clear() {
		lastId = null;
	}

	public static synchronized void setLastId(String id) {
		lastId = id;
	}
}
