package com.cyvolio.cloud.frame.data.remote.movie;

/**
 * One film of a hot-movie category list: its category (1 film, 2 series, 3 variety, 4 anime),
 * title, poster, score and the page that tells about it.
 */
public final class MovieItem {
	public final int categoryType;
	public final String id;
	public final String title;
	public final String posterUrl;
	public final double score;
	public final String detailUrl;

	public MovieItem(int categoryType, String id, String title, String posterUrl, double score, String detailUrl) {
		this.categoryType = categoryType;
		this.id = id;
		this.title = title;
		this.posterUrl = posterUrl;
		this.score = score;
		this.detailUrl = detailUrl;
	}
}
