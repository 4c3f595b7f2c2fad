/*
 * Classifies a name by asking FileCategoryResolver for its category and comparing that with a
 * single FileCategory per check; the four checks share no state and need no call order.
 */
package com.cyvolio.cloud.url;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;

/** What kind of file a name, path or ".format" names, by its extension. */
public final class FileTypes {

	private FileTypes() {
	}

	public static boolean isVideo(String name) {
		// Any other category the resolver returns gives false, so a name matches at most one of
		// these four checks.
		return FileCategoryResolver.getCategory(name) == FileCategory.E_VIDEO_CATEGORY;
	}

	public static boolean isAudio(String name) {
		return FileCategoryResolver.getCategory(name) == FileCategory.E_MUSIC_CATEGORY;
	}

	public static boolean isImage(String name) {
		return FileCategoryResolver.getCategory(name) == FileCategory.E_PICTURE_CATEGORY;
	}

	public static boolean isDocument(String name) {
		return FileCategoryResolver.getCategory(name) == FileCategory.E_BOOK_CATEGORY;
	}
}
