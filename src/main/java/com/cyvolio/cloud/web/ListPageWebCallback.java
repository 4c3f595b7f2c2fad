package com.cyvolio.cloud.web;

import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.web.core.WebViewCallback;

import java.util.List;

final class ListPageWebCallback extends WebViewCallback {

	ListPageWebCallback(ListPageBrowserActivity listpagebrowseractivity) {
		this.mActivity = listpagebrowseractivity;
	}

	@Override
	public final void onPageStarted(String s) {
		String s1 = ListPageBrowserActivity.TAG;
		new StringBuilder("onPageStart:").append(s);
	}

	@Override
	public final void onDownload(DownData downData) {
		TaskParams taskparams = new TaskParams(2, downData.url, downData.sourceUrl);
		this.mActivity.createTask(downData, this.mActivity.mTaskHandler, taskparams, false);
	}

	@Override
	public final void onReceivedTitle(String s) {
		if (mActivity.mUseWebTitle) {
			mActivity.mTitleBar.titleText.setText(s);
		}
	}

	@Override
	public final void onDownloadAll(List<DownData> list) {
		this.mActivity.createTasks(list, this.mActivity.mTaskHandler, 2, null);
	}

	final ListPageBrowserActivity mActivity;
}
