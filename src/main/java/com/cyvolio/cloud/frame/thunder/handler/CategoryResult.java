/*
 * Holds one parsed movie category page: the requested category, tab and start/end range, the
 * category tabs and the movies, plus the parser and response type.
 */
package com.cyvolio.cloud.frame.thunder.handler;

import com.cyvolio.cloud.movie.MovieCategory;
import com.cyvolio.cloud.movie.MovieItem;

import java.util.ArrayList;

public final class CategoryResult {
	final ThunderDataParser owner;
	public int type;
	public String category;
	public String tab;
	public int start, end;
	public ArrayList<MovieCategory> categories;
	public ArrayList<MovieItem> movies;
	
	public CategoryResult(ThunderDataParser owner) {
		this.owner = owner;
		this.categories = new ArrayList<MovieCategory>();
		this.movies = new ArrayList<MovieItem>();
	}
}
