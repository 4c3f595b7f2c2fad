package com.cyvolio.cloud.app;

/**
 * How a browser's resource list is shown and reported: its mode (1 the list may stay collapsed),
 * the page it was found on (address and title), the entry that opened it and where the user came
 * from.
 */
public class BrowserParams {
	public int mode;
	public String url;
	public String title;
	public int entry;
	public String pageUrl;
	public String from;

	public BrowserParams() {
	}

	public BrowserParams(int mode, String url, String title, int entry) {
		this.mode = mode;
		this.url = url;
		this.title = title;
		this.entry = entry;
	}
}
