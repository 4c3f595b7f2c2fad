package com.cyvolio.cloud.reader.source;

import java.io.Serializable;

/** A site that offers a chapter's text: its name (the site's host) and the chapter's address there. */
public final class BookSource implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String name;
	public final String url;

	public BookSource(String name, String url) {
		this.name = name;
		this.url = url;
	}
}
