package com.cyvolio.cloud.search.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.model.SiteHistory;
import com.cyvolio.cloud.web.BrowserUtil;

/** A site row of the records page's list opens the site in the browser. */
final class UrlItemClickListener implements AdapterView.OnItemClickListener {
	final HotDownloadUrlViewFitMyRecord view;

	UrlItemClickListener(HotDownloadUrlViewFitMyRecord view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
		SiteHistory site = (SiteHistory) parent.getItemAtPosition(position);
		BrowserUtil.getInstance().openUrl(view.context, 2, site.url, true, BrowserUtil.StartFromType.recommend_website);
	}
}
