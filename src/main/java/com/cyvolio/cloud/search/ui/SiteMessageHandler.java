package com.cyvolio.cloud.search.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.search.util.DeleteSiteTask;
import com.cyvolio.cloud.search.util.SiteManager;

import org.json.JSONObject;

import java.util.List;

/**
 * The site service's answers for a site list: a list is kept on the phone and shown; a failure
 * (or an answer that is no list) shows the sites kept on the phone.
 */
final class SiteMessageHandler extends Handler {
	final HotDownloadUrlView view;

	SiteMessageHandler(HotDownloadUrlView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		List<SiteHistory> sites = msg.what == DeleteSiteTask.MSG_LOADED ? SiteManager.parse((JSONObject) msg.obj) : null;
		if (sites != null) {
			SiteManager.getInstance().save(sites);
			view.urls = sites;
			view.showUrls(sites);
		} else if (msg.what == DeleteSiteTask.MSG_LOADED || msg.what == DeleteSiteTask.MSG_FAILED) {
			view.requestSites(null, 4, view.requestCallback);
		}
	}
}
