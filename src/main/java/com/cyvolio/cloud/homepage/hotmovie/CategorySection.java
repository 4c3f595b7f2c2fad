package com.cyvolio.cloud.homepage.hotmovie;

import com.cyvolio.cloud.frame.data.remote.movie.MovieItem;

import java.util.List;

/** One row of the hot-movie page: a category's title and its first films. */
final class CategorySection {
	String title;
	final List<MovieItem> items;

	CategorySection(String title, List<MovieItem> items) {
		this.title = title;
		this.items = items;
	}
}
