package com.cyvolio.cloud.browser;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's own back/forward list (the web view's history is cleared on each load): the pages
 * visited in order, with the one shown. A page reached by going back or forward is the entry the
 * index already points at; any other page drops the entries ahead and is added after the shown one.
 */
public class WebBackForwardList {

	private static class Entry {
		final String url;
		String title;

		Entry(String url, String title) {
			this.url = url;
			this.title = title;
		}
	}

	private final List<Entry> entries = new ArrayList<Entry>();
	private int currentIndex = -1;

	public synchronized int getCurrentIndex() {
		return currentIndex;
	}

	public synchronized int size() {
		return entries.size();
	}

	/** A page shown with its title: the shown entry's title is updated, else it becomes the shown entry. */
	public synchronized void addEntry(String url, String title) {
		if (url == null) {
			return;
		}
		if (currentIndex >= 0 && entries.get(currentIndex).url.equals(url)) {
			entries.get(currentIndex).title = title;
			return;
		}
		while (entries.size() > currentIndex + 1) {
			entries.remove(entries.size() - 1);
		}
		entries.add(new Entry(url, title));
		currentIndex = entries.size() - 1;
	}

	/** Steps back one page and gives its address, or null at the first. */
	public synchronized String getPreviousUrl() {
		if (currentIndex <= 0) {
			return null;
		}
		currentIndex--;
		return entries.get(currentIndex).url;
	}

	/** Steps forward one page and gives its address, or null at the last. */
	public synchronized String getNextUrl() {
		if (currentIndex >= entries.size() - 1) {
			return null;
		}
		currentIndex++;
		return entries.get(currentIndex).url;
	}

	/** Forgets every page but the shown one. */
	public synchronized void clearHistory() {
		if (currentIndex < 0) {
			return;
		}
		Entry current = entries.get(currentIndex);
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
