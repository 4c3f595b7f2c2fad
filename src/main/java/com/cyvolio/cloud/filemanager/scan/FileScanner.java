package com.cyvolio.cloud.filemanager.scan;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.cyvolio.cloud.app.BrothersApplication;

import java.util.List;

/**
 * Tells the system's media store about downloaded files, so galleries and players see them, and
 * drops deleted ones from it.
 */
public final class FileScanner {

	private FileScanner() {
	}

	public static void scanFiles(List<String> paths) {
		if (paths == null || paths.isEmpty()) {
			return;
		}
		Context context = BrothersApplication.getInstance();
		MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
	}

	/** Deleted files: scanning a path that is gone drops it from the media store. */
	public static void removeScannedFiles(List<String> paths) {
		scanFiles(paths);
	}
}
