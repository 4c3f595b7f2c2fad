/*
 * Handles the result of creating a normal offline task. On success it gives the engine the offline
 * URL, referrer and cookies for the local task given by userData.
 */
package com.cyvolio.cloud.service;

import com.cyvolio.common.lixian.XLLixianListener;
import com.cyvolio.common.lixian.XLLixianTask;

final class NormalTaskCreateListener extends XLLixianListener {

	private final DownloadEngine engine;
	private final int userData;

	NormalTaskCreateListener(final DownloadEngine engine, final int userData) {
		super();
		this.engine = engine;
		this.userData = userData;
	}

	@Override
	public final boolean OnCreateLixianTask(final int errorCode, final String msg, final int type, final XLLixianTask taskid, final Object arg) {
		// A failed creation returns true without calling the engine.
		if (errorCode != 0) {
			return true;
		}
		final int ret = engine.addLixianServerResourceForNormaltask(
				userData, taskid.getTaskId(),
				taskid.getDetailInfo().lixian_url,
				taskid.getDetailInfo().ref_url,
				taskid.getDetailInfo().cookies);
		// True only when the engine returns 0 for the added resource.
		return (ret == 0);
	}
}
