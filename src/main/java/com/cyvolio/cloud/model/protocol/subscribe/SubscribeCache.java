/*
 * Keeps one process-wide set of subscribed group ids behind a lazily made instance; each read and
 * change locks that instance, so threads share one consistent set.
 */
package com.cyvolio.cloud.model.protocol.subscribe;

import java.util.HashSet;
import java.util.Set;

/** The resource groups the user subscribed to in this run, by id. */
public final class SubscribeCache {

	private static SubscribeCache instance;
	private final Set<Long> groupIds = new HashSet<Long>();

	public static synchronized SubscribeCache getInstance() {
		if (instance == null) {
			instance = new SubscribeCache();
		}
		return instance;
	}

	public synchronized boolean contains(long groupId) {
		return groupIds.contains(groupId);
	}

	/**
	 * A duplicate id is ignored.
	 */
	public synchronized void add(long groupId) {
		groupIds.add(groupId);
	}

	public synchronized void remove(long groupId) {
		groupIds.remove(groupId);
	}
}
