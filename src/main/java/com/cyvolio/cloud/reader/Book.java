package com.cyvolio.cloud.reader;

import java.io.Serializable;

/**
 * A book as the shelf and the reader know it: cover, id, title, catalog (null until loaded), latest
 * chapter, update time, type and author; cachedContent is the file holding the whole book's text
 * once the book was cached for offline reading (null before).
 */
public final class Book implements Serializable {
	private static final long serialVersionUID = 1L;

	public String cover;
	public String id;
	public String title;
	public ChapterList catalog;
	public String latestChapter;
	public String updateTime;
	public String bookType;
	public String author;
	public String cachedContent;

	public Book(String cover, String id, String title, ChapterList catalog, String latestChapter,
			String updateTime, String bookType) {
		this.cover = cover;
		this.id = id;
		this.title = title;
		this.catalog = catalog;
		this.latestChapter = latestChapter;
		this.updateTime = updateTime;
		this.bookType = bookType;
	}
}
