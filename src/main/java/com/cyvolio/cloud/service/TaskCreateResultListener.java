/*
 * Turns the outcome of an offline task creation into a message for resultHandler: 117 on failure
 * and 116 on success. No engine call is made.
 */
package com.cyvolio.cloud.service;

import android.os.Handler;

import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianTask;

final class TaskCreateResultListener extends XLLixianListener {
	private final DownloadEngine engine;
	private final Handler resultHandler;
	TaskCreateResultListener(final DownloadEngine engine, final Handler resultHandler) {
		super();
		this.engine = engine;
		this.resultHandler = resultHandler;
	}

	@Override
	public final boolean OnCreateLixianTask(final int errorCode, final String msg, final int type, final XLLixianTask taskid, final Object arg) {
		
		boolean haseRead;
		// The return value is the reverse of success: true after a failure, false after success.
		if (errorCode != 0) {
			// 创建离线任务失败
			resultHandler.obtainMessage(117).sendToTarget();
			haseRead = true;
		} else {
			// 创建离线任务成功
			resultHandler.obtainMessage(116).sendToTarget();
			haseRead = false;
		}
		return haseRead;
	}
}
