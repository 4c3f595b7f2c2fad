/*
 * Maps lower-case file extensions to categories in a table filled once when the class loads, looks
 * up a name's extension in it, and maps each category to a drawable. Names whose extension is
 * absent or not in the table fall to E_OTHER_CATEGORY; only iconFor checks the file system, to
 * give folders the folder icon.
 */
package com.cyvolio.cloud.core;

import com.cyvolio.cloud.R;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Tells a file's category from the extension of its name or path, and the icon shown for it.
 */
public final class FileCategoryResolver {

	private static final Map<String, FileCategory> EXTENSIONS = new HashMap<String, FileCategory>();

	static {
		add(FileCategory.E_VIDEO_CATEGORY, "mp4", "mkv", "avi", "rmvb", "rm", "wmv", "flv", "f4v", "mov",
				"3gp", "3g2", "mpg", "mpeg", "m4v", "ts", "vob", "asf", "webm", "xv", "xlmv", "swf");
		add(FileCategory.E_MUSIC_CATEGORY, "mp3", "wav", "wma", "aac", "flac", "ape", "ogg", "m4a", "amr",
				"mid", "midi");
		add(FileCategory.E_BOOK_CATEGORY, "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "epub",
				"umd", "chm", "rtf");
		add(FileCategory.E_SOFTWARE_CATEGORY, "apk", "exe", "msi", "ipa", "deb");
		add(FileCategory.E_PICTURE_CATEGORY, "jpg", "jpeg", "png", "gif", "bmp", "webp");
		add(FileCategory.E_ZIP_CATEGORY, "zip", "rar", "7z", "tar", "gz", "bz2", "iso");
		add(FileCategory.E_TORRENT_CATEGORY, "torrent");
	}

	private static void add(FileCategory category, String... extensions) {
		for (String e : extensions) {
			EXTENSIONS.put(e, category);
		}
	}

	private FileCategoryResolver() {
	}

	/** The lower-case extension of a name or path, or "" when it has none. */
	static String extensionOf(String name) {
		if (name == null) {
			return "";
		}
		// The last slash of either kind ends the directory part, so a dot inside a folder name is
		// not taken as the extension: for "dir.v/file", dot 3 comes before slash 5, so there is no
		// extension.
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		int dot = name.lastIndexOf('.');
		// A trailing dot, as in "file.", also gives no extension; a leading one, as in ".bashrc",
		// gives "bashrc", which the table lacks.
		if (dot <= slash || dot == name.length() - 1) {
			return "";
		}
		// Lower-casing in Locale.US makes "Movie.MP4" give "mp4" whatever the device's language;
		// for "a.tar.gz" only "gz" is taken, which maps to E_ZIP_CATEGORY.
		return name.substring(dot + 1).toLowerCase(Locale.US);
	}

	public static FileCategory getCategory(String name) {
		FileCategory category = EXTENSIONS.get(extensionOf(name));
		return category == null ? FileCategory.E_OTHER_CATEGORY : category;
	}

	public static FileCategory getFileCategory(String name) {
		return getCategory(name);
	}

	public static FileCategory resolve(String name) {
		return getCategory(name);
	}

	public static FileCategory resolveCategory(String name) {
		return getCategory(name);
	}

	/** The icon of a category. */
	public static int iconOf(FileCategory category) {
		switch (category) {
		case E_VIDEO_CATEGORY:
			return R.drawable.bt_download_manager_video;
		case E_MUSIC_CATEGORY:
			return R.drawable.bt_download_manager_music;
		case E_BOOK_CATEGORY:
			return R.drawable.bt_download_manager_text;
		case E_SOFTWARE_CATEGORY:
		case E_APPLICATION_CATEGORY:
			return R.drawable.bt_download_manager_apk;
		case E_PICTURE_CATEGORY:
			return R.drawable.bt_download_manager_image;
		case E_ZIP_CATEGORY:
			return R.drawable.bt_download_manager_zip;
		case E_TORRENT_CATEGORY:
			return R.drawable.bt_download_manager_bt_icon;
		case E_XLDIR_CATEGORY:
		case E_XLFILE_UPPER:
			return R.drawable.bt_download_manager_folder;
		default:
			return R.drawable.bt_download_manager_other;
		}
	}

	public static int getIconResource(String name) {
		return iconOf(getCategory(name));
	}

	/** The icon of a path: folders get the folder icon. */
	public static int iconFor(String path) {
		// Only an existing directory at the path gets the folder icon; a null or missing path
		// falls back to the name's extension, and null gives the other icon.
		if (path != null && new File(path).isDirectory()) {
			return iconOf(FileCategory.E_XLDIR_CATEGORY);
		}
		return getIconResource(path);
	}

	public static int iconResourceFor(String path) {
		return iconFor(path);
	}
}
