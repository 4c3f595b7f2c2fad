/*
 * Keeps the paging window of the resource dynamic list. The top and bottom resource ids are
 * persisted in the res_dyn_listview preferences, so refreshes and load-more requests can resume
 * from them. buildResult wraps a fresh page, counts the ids above the previous top and moves both
 * indexes. buildOlderEntries wraps a later page and moves only the bottom index. Both create their
 * entries with type 3.
 */
package com.cyvolio.cloud.frame.resourcegroup.data;

import android.content.SharedPreferences;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.protocol.group3.ResourceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ResourceDynStore {
	/**
	 * volatile plus the second null check inside the lock lets getInstance create exactly one
	 * store, with no locking after the first call.
	 */
	private static volatile ResourceDynStore instance;
	private static Object lock = new Object();
	private long latestIndex = -1L;
	private List<ResourceEntry> entries;

	private ResourceDynStore() {
		this.entries = new ArrayList<ResourceEntry>();
	}

	public static ResourceDynStore getInstance() {
		if (instance == null)
			synchronized (lock) {
				if (instance == null)
					instance = new ResourceDynStore();
			}
		return instance;
	}

	public static void saveTopIndex(long topIndex) {
		SharedPreferences.Editor editor = BrothersApplication.instance
				.getSharedPreferences(
						"res_dyn_listview", 0).edit();
		editor.putLong("res_dyn_query_top_idx", topIndex);
		editor.commit();
	}

	public static long getTopIndex() {
		SharedPreferences prefs = BrothersApplication.instance
				.getSharedPreferences(
						"res_dyn_listview", 0);
		// -1 means no top index has been saved yet; clearAllCachedIdx writes that value back.
		return prefs.getLong("res_dyn_query_top_idx", -1L);
	}

	// Wraps an older page of resources and remembers its last id as the bottom index
	public static List<ResourceEntry> buildOlderEntries(List<ResourceInfo> list) {
		ArrayList<ResourceEntry> olderEntries = new ArrayList<ResourceEntry>();
		if (list.size() > 0) {
			saveBottomIndex(list.get(list.size() - 1).resourceId);
			for (ResourceInfo info : list) {
				ResourceEntry entry = new ResourceEntry();
				entry.payload = info;
				entry.type = 3;
				olderEntries.add(entry);
			}
		}
		return olderEntries;
	}

	public static void saveBottomIndex(long bottomIndex) {
		SharedPreferences.Editor editor = BrothersApplication.instance
				.getSharedPreferences(
						"res_dyn_listview", 0).edit();
		editor.putLong("res_dyn_query_bottom_idx", bottomIndex);
		editor.commit();
	}

	public static long getBottomIndex() {
		SharedPreferences prefs = BrothersApplication.instance
				.getSharedPreferences(
						"res_dyn_listview", 0);
		return prefs.getLong("res_dyn_query_bottom_idx", -1L);
	}

	/**
	 * Writes the given value to the same key as saveBottomIndex; the shown callers pass -1 to
	 * reset it.
	 */
	public static void clearBottomIndex(long bottomIndex) {
		SharedPreferences.Editor editor = BrothersApplication.instance
				.getSharedPreferences(
						"res_dyn_listview", 0).edit();
		editor.putLong("res_dyn_query_bottom_idx", bottomIndex);
		editor.commit();
	}

	public final EntryResult buildResult(List<ResourceInfo> list) {
		EntryResult result = new EntryResult(this);
		ArrayList<ResourceEntry> newEntries = new ArrayList<ResourceEntry>();
		int newCount = 0;
		if (list.size() > 0) {
			ResourceInfo first = list.get(0);
			ResourceInfo last = list.get(-1
					+ list.size());
			// The old top must be read before saveTopIndex overwrites it, or every count would
			// compare against this page's own first id.
			long previousTop = getTopIndex();
			saveTopIndex(first.resourceId);
			saveBottomIndex(last.resourceId);
			Iterator<ResourceInfo> iterator = list.iterator();
			while (iterator.hasNext()) {
				ResourceInfo info = iterator
						.next();
				ResourceEntry entry = new ResourceEntry();
				entry.payload = info;
				entry.type = 3;
				newEntries.add(entry);
				// Example: a previous top of 100 and ids 105, 102, 100, 90 give a count of 2,
				// while latestIndex ends as 101, from the last id not below 100.
				if (info.resourceId >= previousTop)
					this.latestIndex = (1L + info.resourceId);
				newCount += (info.resourceId > previousTop ? 1 : 0);
			}
		}
		result.count = newCount;
		result.entries = newEntries;
		// 返回
		return result;
	}

	public final void sortEntries(List<ResourceEntry> list) {
		Collections.sort(list, new EntryComparator(this));
	}
}
