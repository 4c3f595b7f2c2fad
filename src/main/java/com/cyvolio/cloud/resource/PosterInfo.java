package com.cyvolio.cloud.resource;

/**
 * The answer to a request for the download list's posters, posted to the list's handler: the
 * posters (a list of ResourcePosterInfo) or null.
 */
public final class PosterInfo {
	public Object poster;
}
