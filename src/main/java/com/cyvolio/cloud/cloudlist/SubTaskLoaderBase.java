package com.cyvolio.cloud.cloudlist;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the files of a BT entry a page at a time into subTasks, telling callback of each page.
 * Status: STATUS_LOADING while a page is asked for, STATUS_LOADED after a good page, STATUS_FAILED
 * after a bad one.
 */
public abstract class SubTaskLoaderBase {
	public static final int STATUS_LOADING = 100;
	public static final int STATUS_LOADED = 101;
	public static final int STATUS_FAILED = 102;

	protected final List<SubTaskInfo> subTasks = new ArrayList<SubTaskInfo>();
	ResultCallback callback;
	private int status = STATUS_LOADED;

	public final void setResultCallback(final ResultCallback resultCallback) {
		callback = new ResultCallback() {
			@Override
			public void onResult(int retCode, Object userData, boolean empty) {
				status = retCode == 0 ? STATUS_LOADED : STATUS_FAILED;
				if (resultCallback != null) {
					resultCallback.onResult(retCode, userData, empty);
				}
			}
		};
	}

	public final List<SubTaskInfo> getSubTasks() {
		return subTasks;
	}

	public final int getStatus() {
		return status;
	}

	/** Asks for the next page; the reply carries userData back. */
	public final void load(Object userData) {
		status = STATUS_LOADING;
		loadSubTasks(userData);
	}

	public abstract void loadSubTasks(Object userData);
}
