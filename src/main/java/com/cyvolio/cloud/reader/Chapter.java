package com.cyvolio.cloud.reader;

import java.io.Serializable;

/**
 * One chapter of a book's catalog: its id and title, where its text starts in the whole book and
 * how long it is (characters), the address its text is fetched from, and the local file that holds
 * its text once fetched (null before).
 */
public final class Chapter implements Serializable {
	private static final long serialVersionUID = 1L;

	public long id;
	public String title;
	public long startOffset;
	public long length;
	public String url;
	public String filePath;

	public Chapter(long id, String title, long startOffset, long length, String url) {
		this.id = id;
		this.title = title;
		this.startOffset = startOffset;
		this.length = length;
		this.url = url;
	}
}
