/*
 * Holds the loaded run of movie items for one category tab, with the paging offset and page index
 * of the last load and whether every page has arrived.
 */
package com.cyvolio.cloud.movie;

import java.util.ArrayList;
import java.util.List;

public final class MovieSection {
	public List<MovieItem> items;
	public int offset;
	public int pageIndex;
	public boolean allLoaded;

	public MovieSection() {
		this.allLoaded = false;
		this.items = new ArrayList<MovieItem>();
	}
	
	public MovieSection(int offset, int pageIndex, boolean allLoaded, List<MovieItem> items){
		// Calling this() first allocates an empty list, which the items argument then replaces, so
		// a null argument leaves items null.
		this();
		this.offset = offset;
		this.pageIndex = pageIndex;
		this.allLoaded = allLoaded;
		this.items = items;
	}
}
