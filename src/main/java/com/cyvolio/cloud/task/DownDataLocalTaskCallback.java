/*
 * Turns a DownData record into a local task on the ThunderTask once a protocol string lookup
 * answers. The answer decides which of two ThunderTask creation methods is called.
 */
package com.cyvolio.cloud.task;

import android.os.Handler;
import android.text.TextUtils;

import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.filelist.ProtocolStringCallback;
import com.cyvolio.cloud.url.DownData;

final class DownDataLocalTaskCallback implements ProtocolStringCallback {
	private final Handler handler;

	private final ThunderTask task;

	private final DownData downData;

	private final TaskParams downSource;

	DownDataLocalTaskCallback(ThunderTask task, DownData downData,
			TaskParams downSource, Handler handler) {
		this.task = task;
		this.downData = downData;
		this.downSource = downSource;
		this.handler = handler;
	}

	/**
	 * A non-empty result takes the place of downData.gcid as the id passed to createLocalTask, and
	 * that path also passes the url. Both paths pass the literal 1, the captured downSource and
	 * handler, and false.
	 */
	@Override
	public final void onResult(String gcid) {
		// Without a result the task is created from the cid instead
		if (TextUtils.isEmpty(gcid))
			task.createLocalTaskByCid(downData.cid, downData.fileName, downData.gcid,
					downData.bcid, downData.fileSize, 1, downSource, handler, false);
		else
			task.createLocalTask(gcid, null, downData.fileName, downData.url, null,
					downData.fileSize, 1, downSource, handler, false);
	}
}
