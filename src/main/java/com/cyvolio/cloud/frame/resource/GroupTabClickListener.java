/*
 * Handles clicks on the group tab fragment's search-style title bar and picks the action by the
 * clicked view's id. Search, site and QR code each open their screen and then log the button name
 * through the title bar's logClick. Download opens the download list and reports a module stat
 * instead. Clicks on any other id return without doing anything.
 */
package com.cyvolio.cloud.frame.resource;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.resourcegroup.ui.CommonSearchStyleTitleBar;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.qrcode.CameraActivity;
import com.cyvolio.cloud.search.SearchIndexActivity;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.WebPage;

final class GroupTabClickListener implements View.OnClickListener {
	final ResourceGroupTabFragment fragment;

	GroupTabClickListener(ResourceGroupTabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			return;
		// Passes the word the title bar's search hint currently shows, so the search page can
		// start with it.
		case R.id.title_bar_search:
			SearchIndexActivity.start(this.fragment.mActivity, this.fragment.titleBar
					.getSearchWord());
			CommonSearchStyleTitleBar.logClick("search");
			return;
		case R.id.title_bar_download:
			// Same rule as the resource fragment: the new-task mark is cleared before the list opens
			// only while the indicator is visible.
			if (this.fragment.titleBar.isDownloading())
				DownloadService.getInstance().clearNewTaskMark();
			DownloadListActivity.openDownloadList(this.fragment.getActivity());
			StatReporter2.reportModule("findResource");
			return;
		case R.id.title_bar_site:
			// The web launcher is initialised right before open on every click, and the page opens
			// with the application context.
			WebLauncher.init();
			WebLauncher
					.open(BrothersApplication.instance,
							"http://m.portal.example/v2/site/site_index_3.4.html",
							false, WebPage.homepage);
			CommonSearchStyleTitleBar.logClick("site");
			return;
		case R.id.title_bar_qrcode:
			this.fragment.mActivity.startActivity(new Intent(this.fragment.mActivity,
					CameraActivity.class));
			CommonSearchStyleTitleBar.logClick("qrcode");
		}
	}
}
