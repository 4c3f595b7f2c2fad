package com.cyvolio.cloud.filemanager;

import android.app.Activity;

import com.cyvolio.cloud.device.RequestIdGenerator;

/**
 * Base of the file manager's screens.
 */
public abstract class FileManagerBaseActivity extends Activity {

	/** Asks a file list to redraw (a thumbnail has arrived). */
	public static final int MSG_REFRESH = RequestIdGenerator.nextId();
}
