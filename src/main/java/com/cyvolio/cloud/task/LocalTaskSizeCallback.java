/*
 * Creates a local task through ThunderTask.createLocalTaskImpl with mode value 0 once a protocol
 * string result is delivered. The result is combined with the size, path and name captured at
 * construction.
 */
package com.cyvolio.cloud.task;

import android.os.Handler;

import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.filelist.ProtocolStringCallback;

final class LocalTaskSizeCallback implements ProtocolStringCallback {
	private final TaskParams downSource;

	private final String filePath;
	private final Handler handler;

	private final long fileSize;
	private final String fileName;
	private final ThunderTask task;

	private final int taskType;

	private final String referer;

	LocalTaskSizeCallback(ThunderTask task, long fileSize, String filePath,
			String fileName, TaskParams downSource, int taskType,
			String referer, Handler handler) {
		this.task = task;
		this.fileSize = fileSize;
		this.filePath = filePath;
		this.fileName = fileName;
		this.downSource = downSource;
		this.taskType = taskType;
		this.referer = referer;
		this.handler = handler;
	}

	@Override
	public final void onResult(String gcid) {
		// Here gcid is followed by three nulls before fileSize. filePath and fileName occupy the
		// two slots after fileSize, ahead of downSource, a null, taskType, referer and handler.
		task.createLocalTaskImpl(0, gcid, null, null, null, fileSize, filePath,
				fileName, downSource, null, taskType, referer, handler);
	}
}
