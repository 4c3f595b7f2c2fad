package com.cyvolio.cloud.model.protocol.playback;

/** Where a search was started, as the search report names it. */
public enum SearchSource {
	thunder
}
