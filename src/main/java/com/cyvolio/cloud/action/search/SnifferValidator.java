package com.cyvolio.cloud.action.search;

/**
 * The sniffer kinds a search engine's config may name: 0 reads the fields listed with it, 1 to 4
 * are the built-in page readers.
 */
final class SnifferValidator {

	static final int MIN_ID = 0;
	static final int MAX_ID = 4;

	private SnifferValidator() {
	}

	static boolean isValidId(int id) {
		return id >= MIN_ID && id <= MAX_ID;
	}
}
