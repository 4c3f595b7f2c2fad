package com.cyvolio.cloud.filemanager.util;

import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.model.SortOrder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The entries a file explorer shows, in the order they are drawn; {@link #sort(SortOrder)} puts
 * them in name order.
 */
public class DirSorter<T extends FileEntry> extends ArrayList<T> {

	/** Sorts by name (case ignored), ascending or descending. */
	public void sort(SortOrder order) {
		Comparator<T> byName = new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				return key(a).compareTo(key(b));
			}
		};
		Collections.sort(this, order == SortOrder.SORT_BY_NAME_DES ? Collections.reverseOrder(byName) : byName);
	}

	/** Removes the entry with entry's path. */
	public boolean removeEntry(FileEntry entry) {
		for (int i = 0; i < size(); i++) {
			String path = get(i).path;
			if (path != null && path.equals(entry.path)) {
				remove(i);
				return true;
			}
		}
		return false;
	}

	private static String key(FileEntry e) {
		String name = e.getName();
		return name == null ? "" : name.toLowerCase(Locale.US);
	}
}
