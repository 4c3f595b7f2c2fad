package com.cyvolio.cloud.search;

/**
 * What the search page is doing: it decides whether the mask over the page and its cancel button
 * are shown (SearchIndexActivity.updateState).
 */
public enum SearchState {
	INIT, FOCUS, CLEAR, SEARCH, BACK, CANCEL_MASK
}
