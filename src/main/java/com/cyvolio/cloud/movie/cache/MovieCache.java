/*
 * Keeps one lazily created, process-wide store of movie categories and of sections keyed by
 * category tag plus "new" or "future". Callers read and change the returned list and map directly
 * rather than through copies. getInstance and setItemState are synchronized; clear,
 * rebuildSections and the getters are not, so callers must not use those across threads.
 */
package com.cyvolio.cloud.movie.cache;

import com.cyvolio.cloud.movie.MovieCategory;
import com.cyvolio.cloud.movie.MovieItem;
import com.cyvolio.cloud.movie.MovieSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class MovieCache {
	private static MovieCache instance = null;
	private List<MovieCategory> categories;
	private Map<String, MovieSection> sections;

	private MovieCache() {
		this.categories = new ArrayList<MovieCategory>();
		this.sections = new HashMap<String, MovieSection>();
	}

	public final static synchronized MovieCache getInstance() {
		if (instance == null) {
			instance = new MovieCache();
		}
		return instance;
	}

	/**
	 * In each section only the first item whose id matches gets the new reserve state, because the
	 * break leaves just that section's loop. A video listed under several sections is therefore
	 * updated in all of them. A null id changes nothing.
	 */
	public final synchronized void setItemState(String videoId, int state) {
		if (videoId != null) {
			Iterator<String> sectionIter = this.sections.keySet().iterator();
			while (sectionIter.hasNext()) {
				Iterator<MovieItem> itemIter = (this.sections
						.get(sectionIter.next())).items.iterator();
				while (itemIter.hasNext()) {
					MovieItem item = itemIter.next();
					if (item.id.equals(videoId)) {
						item.reserveState = state;
						break;
					}
				}
			}
		}
	}

	public final void clear() {
		this.categories.clear();
		this.sections.clear();
	}

	public final void rebuildSections() {
		// With no categories the existing sections are kept. Otherwise every section is replaced
		// by an empty pair per category; for example, tag "a" yields the keys "anew" and
		// "afuture".
		if (this.categories.size() > 0) {
			this.sections.clear();
			Iterator<MovieCategory> iterator = this.categories.iterator();
			while (iterator.hasNext()) {
				MovieCategory category = iterator.next();
				this.sections.put(category.tag + "new", new MovieSection(0, 0,
						false, new ArrayList<MovieItem>()));
				this.sections.put(category.tag + "future", new MovieSection(0,
						0, false, new ArrayList<MovieItem>()));
			}
		}
	}

	public final List<MovieCategory> getCategories() {
		return this.categories;
	}

	public final Map<String, MovieSection> getSections() {
		return this.sections;
	}
}
