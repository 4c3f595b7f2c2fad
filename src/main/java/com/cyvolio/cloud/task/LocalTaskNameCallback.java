/*
 * Waits for a protocol string result and then creates a local task through
 * ThunderTask.createLocalTaskImpl with mode value 0. The received string is passed on together
 * with the path, size, name and url captured at construction.
 */
package com.cyvolio.cloud.task;

import android.os.Handler;

import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.filelist.ProtocolStringCallback;

final class LocalTaskNameCallback implements ProtocolStringCallback {
	private final TaskParams downSource;

	private final ThunderTask task;

	private final String filePath;

	private final String fileName;

	private final Handler handler;

	private final String fileUrl;

	private final int taskType;

	private final String referer;

	private final long fileSize;

	LocalTaskNameCallback(ThunderTask task, String filePath, long fileSize,
			String fileName, String fileUrl, TaskParams downSource,
			int taskType, String referer, Handler handler) {
		this.task = task;
		this.filePath = filePath;
		this.fileSize = fileSize;
		this.fileName = fileName;
		this.fileUrl = fileUrl;
		this.downSource = downSource;
		this.taskType = taskType;
		this.referer = referer;
		this.handler = handler;
	}

	@Override
	public final void onResult(String gcid) {
		// The received gcid goes second and filePath third. Two nulls follow, then fileSize,
		// fileName and fileUrl, then downSource, a null, taskType, referer and handler.
		task.createLocalTaskImpl(0, gcid, filePath, null, null, fileSize,
				fileName, fileUrl, downSource, null, taskType, referer, handler);
	}
}
