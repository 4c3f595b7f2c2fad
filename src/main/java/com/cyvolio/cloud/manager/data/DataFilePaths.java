package com.cyvolio.cloud.manager.data;

import android.os.Environment;

import java.io.File;

/** Where the app's shared data files are, and how often remote lists are refreshed. */
public final class DataFilePaths {

	/** The app's folder on external storage. */
	public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "CLOUDPLAY" + File.separator;

	/** A box that installed the app leaves its info here (JSON, the same as the "xlboxinfo" extra). */
	public static final String boxInfoPath = rootPath + "xlboxinfo.json";

	/** Remote task lists are asked for again this often, in milliseconds. */
	public static final long refreshInterval = 5000L;

	private DataFilePaths() {
	}
}
