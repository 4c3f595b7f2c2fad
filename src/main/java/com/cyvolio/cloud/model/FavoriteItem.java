package com.cyvolio.cloud.model;

/** A page kept in the browser's favourites: its title, address and kind (0 a web page). */
public class FavoriteItem {
	public String title;
	public String url;
	public int type;
	public long time;
}
