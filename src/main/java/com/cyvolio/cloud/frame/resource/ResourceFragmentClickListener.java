/*
 * Handles clicks in the resource fragment: the four title bar buttons, matched by view id as in
 * the group tab's listener, and four entrance buttons. Entrances one to three open the group list,
 * movie and channel filter screens. The fourth only shows a toast. Each entrance reports its block
 * name through StatReporter2.reportBlockClick, and unknown ids are ignored.
 */
package com.cyvolio.cloud.frame.resource;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.frame.channel.filter.ChannelFilterActivity;
import com.cyvolio.cloud.frame.resourcegroup.ui.CommonSearchStyleTitleBar;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.movie.ui.MovieActivity;
import com.cyvolio.cloud.qrcode.CameraActivity;
import com.cyvolio.cloud.resourcegroup.GroupListActivity;
import com.cyvolio.cloud.search.SearchIndexActivity;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.WebPage;

final class ResourceFragmentClickListener implements View.OnClickListener {
	final ResourceFragment fragment;

	ResourceFragmentClickListener(ResourceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// Shared by the first two entrance cases; each builds its own explicit intent before
		// starting it.
		Intent intent;
		switch (view.getId()) {
		default:
			return;
		// Starts the search page with the word the title bar's hint currently shows, then logs the
		// click.
		case R.id.title_bar_search:
			SearchIndexActivity.start(this.fragment.mActivity, this.fragment.titleBar
					.getSearchWord());
			CommonSearchStyleTitleBar.logClick("search");
			return;
		case R.id.title_bar_download:
			// Clears the new-task mark first when the title bar shows its download indicator; the
			// list opens either way.
			if (this.fragment.titleBar.isDownloading())
				DownloadService.getInstance().clearNewTaskMark();
			DownloadListActivity.openDownloadList(this.fragment.getActivity());
			StatReporter2.reportModule("findResource");
			return;
		// Initialises the web launcher on each click, then opens the site index with the
		// application context.
		case R.id.title_bar_site:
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
			return;
		// The intent is built from the fragment's host activity but started through the fragment
		// itself.
		case R.id.res_enter_btn_1:
			intent = new Intent(this.fragment.getActivity(),
					GroupListActivity.class);
			this.fragment.startActivity(intent);
			StatReporter2.reportBlockClick("group");
			return;
		case R.id.res_enter_btn_2:
			intent = new Intent(this.fragment.getActivity(), MovieActivity.class);
			this.fragment.startActivity(intent);
			StatReporter2.reportBlockClick("theater");
			return;
		case R.id.res_enter_btn_3:
			// With the channel page's defaults (tab "hot", all types); category 1 is the movie
			// filter page, as an intent without one gets.
			ChannelFilterActivity.start(this.fragment.getActivity(), 1);
			StatReporter2.reportBlockClick("channel");
			return;
		// No screen opens here; a tip string asks the user to wait for an update, and the click is
		// still reported as "more".
		case R.id.res_enter_btn_4:
			FragmentActivity activity = this.fragment.getActivity();
			// the toast type is looked up but not passed to the toast
			ToastType toastType = ToastType.XLTOAST_TYPE_SMILE;
			ToastUtil.showToast(activity,
					this.fragment.getString(R.string.tip_wait_update_more));
			StatReporter2.reportBlockClick("more");
		}
	}
}
