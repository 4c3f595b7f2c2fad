package com.cyvolio.cloud.channel;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The media library's channel types (a movie's "type" text) and their names. The detail pages
 * choose their layout by type: a movie or micro film is one item (SUBTYPE_SINGLE), a TV show is a
 * series of dated issues grouped by year (SUBTYPE_SERIES), a variety show an album of the same kind
 * (SUBTYPE_ALBUM); teleplays and anime are numbered episodes.
 */
public final class ChannelMapper {

	public static final String TYPE_MOVIE = "movie";
	public static final String TYPE_MICRO_FILM = "micro_film";
	public static final String TYPE_TELEPLAY = "teleplay";
	public static final String TYPE_ANIME = "anime";
	public static final String TYPE_TV_SHOW = "tv";
	public static final String TYPE_VARIETY = "variety";

	public static final String SUBTYPE_SINGLE = TYPE_MOVIE;
	public static final String SUBTYPE_SERIES = TYPE_TV_SHOW;
	public static final String SUBTYPE_ALBUM = TYPE_VARIETY;

	private static final Map<String, String> NAMES = new LinkedHashMap<String, String>();

	static {
		NAMES.put(TYPE_MOVIE, "电影");
		NAMES.put(TYPE_TELEPLAY, "电视剧");
		NAMES.put(TYPE_ANIME, "动漫");
		NAMES.put(TYPE_TV_SHOW, "电视节目");
		NAMES.put(TYPE_VARIETY, "综艺");
		NAMES.put(TYPE_MICRO_FILM, "微电影");
	}

	private ChannelMapper() {
	}

	/** The channel's name shown to the user, or null for a type the library does not have. */
	public static String getChannelName(String type) {
		return type == null ? null : NAMES.get(type);
	}

	/** The channel type a list address asks for (its "type" parameter), or null when it names none known. */
	public static String getTypeFromUrl(String url) {
		if (url == null) {
			return null;
		}
		String type = Uri.parse(url).getQueryParameter("type");
		return type != null && NAMES.containsKey(type) ? type : null;
	}
}
