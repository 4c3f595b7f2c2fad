package com.cyvolio.cloud.search;

/**
 * The arguments of a ranking tab's page (BigSearchContetFragment): the list it shows, one of the
 * TYPE_ values, under KEY_TYPE; the value names the ranking page's tab.
 */
public final class SearchTabArgs {
	public static final String KEY_TYPE = "type";
	public static final String TYPE_MOVIE = "movie";
	public static final String TYPE_TELEPLAY = "teleplay";
	public static final String TYPE_VARIETY = "variety";
	public static final String TYPE_ANIME = "anime";

	private SearchTabArgs() {
	}
}
