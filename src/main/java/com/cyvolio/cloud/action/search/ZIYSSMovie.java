/*
 * Gson-filled movie entry. Gson matches fields to JSON keys by name, so renaming a field drops
 * that key's value.
 */
package com.cyvolio.cloud.action.search;

public class ZIYSSMovie {

	public String width;
	public String ts;
	public String actor;
	public String sub_num;
	public String thunder;
	public String tag;
	public String format;
	public int type;
	public String desc;
	public String url;
	public String playtime;
	public String title;
	public String height;
	public String director;
	public String size;
	public String referr;

}
