package com.cyvolio.cloud.movie;

import java.io.Serializable;

/**
 * One film of the hot-movie lists: id, title, release date, rating and its source, showing state,
 * how many download resources it has, poster, detail and resource pages, how many users want it,
 * whether its resources are still being added, and the user's reservation state (0 none, 1
 * reserved).
 */
public class MovieItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String releaseDate;
	public String ratingSource;
	public float score;
	public int state;
	public int resourceCount;
	public String posterUrl;
	public String detailUrl;
	public String resourceUrl;
	public int wantCount;
	public boolean updating;
	public int reserveState;

	public MovieItem(String id, String title, String releaseDate, String ratingSource, float score, int state,
			int resourceCount, String posterUrl, String detailUrl, String resourceUrl, int wantCount, int updating) {
		this.id = id;
		this.title = title;
		this.releaseDate = releaseDate;
		this.ratingSource = ratingSource;
		this.score = score;
		this.state = state;
		this.reserveState = state;
		this.resourceCount = resourceCount;
		this.posterUrl = posterUrl;
		this.detailUrl = detailUrl;
		this.resourceUrl = resourceUrl;
		this.wantCount = wantCount;
		this.updating = updating == 1;
	}
}
