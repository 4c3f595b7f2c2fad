/*
 * On a protocol string result, creates a local task through ThunderTask.createLocalTaskImpl with
 * mode value 0. It passes the received gcid along with the path, size, name and hash stored at
 * construction.
 */
package com.cyvolio.cloud.task;

import android.os.Handler;

import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.filelist.ProtocolStringCallback;

final class LocalTaskUrlCallback implements ProtocolStringCallback {
	private final TaskParams downSource;

	private final String fileName;
	private final String hash;
	private final Handler handler;
	private final String filePath;
	private final ThunderTask task;

	private final long fileSize;

	private final int taskType;

	private final String referer;

	LocalTaskUrlCallback(ThunderTask task, String filePath, long fileSize,
			String fileName, String hash, TaskParams downSource, int taskType,
			String referer, Handler handler) {
		this.task = task;
		this.filePath = filePath;
		this.fileSize = fileSize;
		this.fileName = fileName;
		this.hash = hash;
		this.downSource = downSource;
		this.taskType = taskType;
		this.referer = referer;
		this.handler = handler;
	}

	@Override
	public final void onResult(String gcid) {
		// The order is gcid, filePath, two nulls, then fileSize. After that come fileName and
		// hash, then downSource, a null, taskType, referer and handler.
		task.createLocalTaskImpl(0, gcid, filePath, null, null, fileSize,
				fileName, hash, downSource, null, taskType, referer, handler);
	}
}
