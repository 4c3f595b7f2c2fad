package com.cyvolio.cloud.core;

/**
 * The kind of a file, judged from its name. Callers store and report the ordinal, so the order
 * stays as it is.
 */
public enum FileCategory {
	E_VIDEO_CATEGORY,
	E_MUSIC_CATEGORY,
	E_BOOK_CATEGORY,
	E_SOFTWARE_CATEGORY,
	E_PICTURE_CATEGORY,
	E_ZIP_CATEGORY,
	E_TORRENT_CATEGORY,
	E_OTHER_CATEGORY,
	/** An installed application listed among the files. */
	E_APPLICATION_CATEGORY,
	/** A folder. */
	E_XLDIR_CATEGORY,
	/** The "up one level" row of a folder listing. */
	E_XLFILE_UPPER
}
