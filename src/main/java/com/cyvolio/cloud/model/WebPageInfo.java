package com.cyvolio.cloud.model;

import com.cyvolio.cloud.frame.thunder.Placement;

/**
 * A web page an entry opens: its title, address, id and where the entry stands (top or bottom of
 * its list). Handed to WebLauncher before the page is opened.
 */
public final class WebPageInfo {
	public final String title;
	public final String url;
	public final int id;
	public final Placement placement;

	public WebPageInfo(String title, String url, int id, Placement placement) {
		this.title = title;
		this.url = url;
		this.id = id;
		this.placement = placement;
	}
}
