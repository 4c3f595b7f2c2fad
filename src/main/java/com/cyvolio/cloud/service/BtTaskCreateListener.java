/*
 * Handles the result of creating an offline BT task. On success it gathers each returned subtask's
 * offline URL, referrer, cookies and offline id, and hands them to the download engine for the
 * local task given by userData. It reports whether the engine accepted them.
 */
package com.cyvolio.cloud.service;

import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianTask;

/**
 * bt任务离线 创建成功回调
 * 
 */
final class BtTaskCreateListener extends XLLixianListener {

	private final DownloadEngine engine;
	private final int userData;

	BtTaskCreateListener(final DownloadEngine engine, final int userData) {
		super();
		this.engine = engine;
		this.userData = userData;
	}

	@Override
	public final boolean OnCreateLixianBtTask(final int errorCode,
			final String msg, final int type, final long taskid,
			final String taskName, final int[] filelindex,
			final XLLixianTask[] taskids, final Object arg) {
		// Any nonzero errorCode returns true at once, and the engine is never called.
		if (errorCode != 0) {
			return true;
		}
		
		// The four arrays are parallel: index i of each holds one field of taskids[i], so their
		// order must match the order of the subtasks.
		String VipURLs[] = new String[taskids.length];
		String VipRefURLs[] = new String[taskids.length];
		String VipCookies[] = new String[taskids.length];
		long OfflineTaskIDs[] = new long[taskids.length];
		for (int i = 0; i < taskids.length; i++) {
			XLLixianTask task = taskids[i];
			VipURLs[i] = task.getDetailInfo().lixian_url;
			VipRefURLs[i] = task.getDetailInfo().ref_url;
			VipCookies[i] = task.getDetailInfo().cookies;
			OfflineTaskIDs[i] = task.getDetailInfo().taskid;
		}

		boolean ret;
		int retCode = engine.addLixianServerResourceForBttask(userData,
				taskid, filelindex, OfflineTaskIDs, VipURLs, VipRefURLs,
				VipCookies);
		// True only when the engine returns 0. Any other code, negative or positive, gives false.
		if (retCode == 0) {
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}
}
