package com.cyvolio.cloud.action.space;

import com.cyvolio.cloud.task.DownloadListFragment;

/**
 * The local downloads on the first page of LocalFragmentActivity: the download list, whose edit
 * mode the screen leaves before it closes or changes page.
 */
public class DownloadingFragment extends DownloadListFragment {

	public DownloadingFragment() {
		setArguments(new android.os.Bundle());
	}

	/** Leaves the choosing of tasks. */
	public void exitEditMode() {
		exitEditMode(true);
	}
}
