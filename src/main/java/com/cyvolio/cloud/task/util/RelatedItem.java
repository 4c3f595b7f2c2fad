package com.cyvolio.cloud.task.util;

/** A resource related to a task's file: its title, page and picture. */
public class RelatedItem {
	public String title;
	public String url;
	public String imageUrl;
}
