package com.cyvolio.cloud.task.util;

/** The "more" link under a task's related resources: its title, page and kind of page. */
public class RelatedMoreLink {
	public String title;
	public String url;
	public int type;
}
