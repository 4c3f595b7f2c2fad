package com.cyvolio.cloud.search.util;

import com.cyvolio.cloud.model.SiteHistory;

import java.util.List;

/** A query of the sites kept on the phone; its answer comes to a {@link SearchCallback}. */
public final class SiteRequest {
	private SiteRequest() {
	}

	/** The sites whose name or address hold the query's text (all of them for none). */
	public interface SearchCallback {
		void onSearchResult(String content, int from, List<SiteHistory> result);
	}
}
