/*
 * Keeps the fields of a file-based local task until a protocol string callback fires. It then
 * hands them to ThunderTask.createLocalTaskImpl with mode value 1.
 */
package com.cyvolio.cloud.task;

import android.os.Handler;

import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.filelist.ProtocolStringCallback;

final class LocalTaskFileCallback implements ProtocolStringCallback {
	private final TaskParams downSource;

	private final Handler handler;

	private final String name;

	private final ThunderTask task;

	private final String hash;

	private final String filePath;

	private final long fileSize;

	private final int taskType;

	private final String referer;

	LocalTaskFileCallback(ThunderTask task, String name,
			String filePath, String hash, long fileSize, TaskParams downSource,
			int taskType, String referer, Handler handler) {
		this.task = task;
		this.name = name;
		this.filePath = filePath;
		this.hash = hash;
		this.fileSize = fileSize;
		this.downSource = downSource;
		this.taskType = taskType;
		this.referer = referer;
		this.handler = handler;
	}

	@Override
	public final void onResult(String cid) {
		// The call carries name, filePath, hash and fileSize in that order after a leading 1 and a
		// null. Nulls fill the two slots after fileSize and the slot after downSource, ahead of
		// taskType, referer and handler.
		task.createLocalTaskImpl(1, null, name, filePath, hash, fileSize, null,
				null, downSource, null, taskType, referer, handler);
	}
}
