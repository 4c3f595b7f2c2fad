package com.cyvolio.cloud.createtask;

import android.os.Environment;

/** Where the file explorers start: the phone's shared storage. */
public final class ExplorerPaths {

	private ExplorerPaths() {
	}

	public static String getRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
