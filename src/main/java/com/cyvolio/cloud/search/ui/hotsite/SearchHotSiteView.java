package com.cyvolio.cloud.search.ui.hotsite;

import android.content.Context;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.search.ui.HotDownloadUrlView;
import com.cyvolio.cloud.search.ui.SearchTabHistoryView;
import com.cyvolio.cloud.search.util.DeleteSiteTask;

/**
 * The big search page's hot-site tab: the hot download sites of the user (or of the signed-out
 * phone), kept on the phone and listed like the site history. The first time it is shown online,
 * the list is fetched from the site service first; later refreshes show the phone's copy, less the
 * sites deleted in the page's delete mode.
 */
public class SearchHotSiteView extends SearchTabHistoryView {
	boolean fetched = false;
	private final HotSiteHandler handler = new HotSiteHandler(this);

	public SearchHotSiteView(Context context) {
		super(context);
	}

	@Override
	public void refresh() {
		if (!fetched && NetworkUtil.isNetworkAvailable(getContext())) {
			fetched = true;
			StringBuilder url = new StringBuilder(HotDownloadUrlView.POPULAR_SITE_URL);
			long userId = LoginManager.getInstance().getUserId();
			if (userId == 0) {
				url.append("peerid=").append(DeviceInfo.getPeerId());
			} else {
				url.append("userid=").append(userId);
			}
			new DeleteSiteTask(handler, null).request(url.toString());
			return;
		}
		super.refresh();
	}

	/** Shows the sites kept on the phone. */
	final void showKeptSites() {
		super.refresh();
	}
}
