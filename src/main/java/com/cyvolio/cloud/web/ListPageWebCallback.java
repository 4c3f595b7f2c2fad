/*
 * Connects the list page's web view to its activity. Single and bulk downloads become tasks
 * through createTask and createTasks, both given the activity's task handler and the value 2.
 * Received page titles replace the title bar text only when mUseWebTitle is set.
 */
package com.cyvolio.cloud.web;

import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.web.core.WebViewCallback;

import java.util.List;

final class ListPageWebCallback extends WebViewCallback {

	ListPageWebCallback(ListPageBrowserActivity activity) {
		this.mActivity = activity;
	}

	@Override
	public final void onPageStarted(String url) {
		new StringBuilder("onPageStart:").append(url);
	}

	@Override
	public final void onDownload(DownData downData) {
		TaskParams params = new TaskParams(2, downData.url, downData.sourceUrl);
		this.mActivity.createTask(downData, this.mActivity.mTaskHandler, params, false);
	}

	@Override
	public final void onReceivedTitle(String title) {
		if (mActivity.mUseWebTitle) {
			mActivity.mTitleBar.titleText.setText(title);
		}
	}

	@Override
	public final void onDownloadAll(List<DownData> list) {
		this.mActivity.createTasks(list, this.mActivity.mTaskHandler, 2, null);
	}

	final ListPageBrowserActivity mActivity;
}
