package com.cyvolio.cloud.search.ui.hotsite;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.search.util.DeleteSiteTask;
import com.cyvolio.cloud.search.util.SiteManager;

import org.json.JSONObject;

import java.util.List;

/** The site service's list for the hot-site tab: kept on the phone, then shown; on failure the phone's copy shows. */
final class HotSiteHandler extends Handler {
	final SearchHotSiteView view;

	HotSiteHandler(SearchHotSiteView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == DeleteSiteTask.MSG_LOADED) {
			List<SiteHistory> sites = SiteManager.parse((JSONObject) msg.obj);
			if (sites != null) {
				SiteManager.getInstance().save(sites);
			}
		}
		view.showKeptSites();
	}
}
