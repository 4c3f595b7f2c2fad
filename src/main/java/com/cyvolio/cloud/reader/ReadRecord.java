package com.cyvolio.cloud.reader;

import java.io.Serializable;

/** Where the user stopped reading a book: the chapter, its title and the place in the whole book. */
public final class ReadRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	public String bookId;
	public long chapterId;
	public long offset;
	public String chapterTitle;
}
