package com.cyvolio.cloud.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's own back/forward list (the web view's history is cleared on each load): the pages
 * visited in order, with the one shown. A page reached by going back or forward is the entry the
 * index already points at; any other page drops the entries ahead and is added after the shown one.
 */
public class WebBackForwardList {

	private final List<String> entries = new ArrayList<String>();
	private int currentIndex = -1;

	public synchronized int getCurrentIndex() {
		return currentIndex;
	}

	public synchronized int size() {
		return entries.size();
	}

	/** A page shown (its title is not kept): unless it is the shown entry, it becomes the shown entry. */
	public synchronized void addEntry(String url, String title) {
		if (url == null || (currentIndex >= 0 && entries.get(currentIndex).equals(url))) {
			return;
		}
		while (entries.size() > currentIndex + 1) {
			entries.remove(entries.size() - 1);
		}
		entries.add(url);
		currentIndex = entries.size() - 1;
	}

	/** Steps back one page and gives its address, or null at the first. */
	public synchronized String getPreviousUrl() {
		if (currentIndex <= 0) {
			return null;
		}
		currentIndex--;
		return entries.get(currentIndex);
	}

	/** Steps forward one page and gives its address, or null at the last. */
	public synchronized String getNextUrl() {
		if (currentIndex >= entries.size() - 1) {
			return null;
		}
		currentIndex++;
		return entries.get(currentIndex);
	}

	/** Forgets every page but the shown one. */
	public synchronized void clearHistory() {
		if (currentIndex < 0) {
			return;
		}
		String current = entries.get(currentIndex);
		entries.clear();
		entries.add(current);
		currentIndex = 0;
	}

	/** Forgets every page. */
	public synchronized void release() {
		entries.clear();
		currentIndex = -1;
	}
}
