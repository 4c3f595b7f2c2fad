/*
 * Passes downloads started in a web page on to PromotionListActivity. Each DownData becomes a
 * TaskParams built from the number 37, the page's url and its referer, and is handed to the
 * activity's createTask.
 */
package com.cyvolio.cloud.promotion;

import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.web.core.WebViewCallback;

final class PromotionTaskListener extends WebViewCallback {

	final PromotionListActivity activity;
	
	PromotionTaskListener(PromotionListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onDownload(DownData data) {
		TaskParams taskParams = new TaskParams(37, data.url, data.refererUrl);
        activity.createTask(data, null, taskParams, false);
	}
}
