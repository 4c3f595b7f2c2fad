package com.cyvolio.cloud.model;

import java.util.ArrayList;

/** What a search result's detail page shows: the film's facts, its poster and its files. */
public class MovieDetailInfo {
	public String title;
	public String actors;
	public String region;
	public String type;
	public String releaseYear;
	public String description;
	/** The page the resource was found on. */
	public String url;
	public String posterUrl;
	public ArrayList<SearchDetailItemInfo> items;
}
