package com.cyvolio.cloud.reader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A book's catalog: its chapters in reading order and the book's whole length (characters). */
public final class ChapterList implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String bookId;
	public final List<Chapter> chapters = new ArrayList<Chapter>();
	public long totalSize;

	public ChapterList(String bookId) {
		this.bookId = bookId;
	}

	/** The chapter with this id, or null when the list has none (or is null). */
	public static Chapter findChapter(long id, List<Chapter> chapters) {
		if (chapters != null) {
			for (Chapter chapter : chapters) {
				if (chapter.id == id) {
					return chapter;
				}
			}
		}
		return null;
	}

	/** The chapter before (step -1) or after (step 1) the one with this id; null at either end. */
	public Chapter neighbour(long id, int step) {
		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).id == id) {
				int next = i + step;
				return next >= 0 && next < chapters.size() ? chapters.get(next) : null;
			}
		}
		return null;
	}
}
