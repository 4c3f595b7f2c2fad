package com.cyvolio.cloud.model;

/**
 * A site of the hot download sites list: its address, name, how often its resources were
 * downloaded, when it was last used, and whether it is picked in the list's multi-select mode.
 */
public class SiteHistory {
	public String url;
	public String title;
	public int count;
	public long time;
	public boolean selected;

	public SiteHistory() {
	}

	public SiteHistory(String url, String title, int count, long time) {
		this.url = url;
		this.title = title;
		this.count = count;
		this.time = time;
	}
}
