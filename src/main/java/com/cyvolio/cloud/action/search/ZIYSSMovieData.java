/*
 * A page of movie results: two entry lists plus the current page and totals.
 */
package com.cyvolio.cloud.action.search;

import java.util.ArrayList;

public class ZIYSSMovieData {
	public int current_page;
	public ArrayList<ZIYSSMovie> bt;
	public ArrayList<ZIYSSMovie> nodes;
	public int total_num;
	public int total_page;
}
