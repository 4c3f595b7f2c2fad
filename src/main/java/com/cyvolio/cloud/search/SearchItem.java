package com.cyvolio.cloud.search;

/**
 * One remembered search: the words, the kind of word searched (the hot level of a suggestion, -1
 * for typed words) and when it was searched.
 */
public class SearchItem {
	public String text;
	public int type;
	public long time;

	public SearchItem(String text, long time, int type) {
		this.text = text;
		this.time = time;
		this.type = type;
	}
}
