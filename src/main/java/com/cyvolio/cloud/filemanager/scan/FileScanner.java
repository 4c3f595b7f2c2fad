package com.cyvolio.cloud.filemanager.scan;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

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

	public static void removeScannedFiles(List<String> paths) {
		if (paths == null || paths.isEmpty()) {
			return;
		}
		Context context = BrothersApplication.getInstance();
		for (String path : paths) {
			context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
					MediaStore.MediaColumns.DATA + "=?", new String[] { path });
		}
	}
}
