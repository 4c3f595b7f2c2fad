package com.cyvolio.cloud.browser;

import android.content.Context;
import android.os.Handler;

import com.cyvolio.cloud.model.SiteItem;
import com.cyvolio.cloud.provider.db.SiteDatabase;

/**
 * The pages the user keeps on the XlShare browser's site grid: a kept page is a tile of its own
 * (source user, deletable, marked), named by the page's title; an address already on the grid is
 * not kept twice. Answers on the handler: {@link #MARK_ADDED} or {@link #MARK_EXISTS}.
 */
public class WebMarkManager {
	public static final int MARK_ADDED = 100;
	public static final int MARK_EXISTS = 102;
	/** The id of a kept page's tile. */
	public static final int MARK_ID = 0;
	public static final int MARKED = 1;

	private final SiteDatabase sites;
	private final Handler handler;

	public WebMarkManager(Context context, Handler handler) {
		this.sites = SiteDatabase.getInstance(context);
		this.handler = handler;
	}

	/** Keeps the page on the grid; 0 when it was handled (kept, or there already), -1 for no address. */
	public int addMark(String url, String title) {
		if (url == null || SiteItem.keyOf(url).length() == 0) {
			return -1;
		}
		if (sites.findByUrl(url) != null) {
			handler.sendEmptyMessage(MARK_EXISTS);
			return 0;
		}
		String name = title == null || title.trim().length() == 0 ? url : title.trim();
		sites.insertSite(new SiteItem(MARK_ID, name, name, url, 1, 0, SiteItem.SOURCE_USER, MARKED));
		handler.sendEmptyMessage(MARK_ADDED);
		return 0;
	}

	/** A kept page's tile takes the page's new title. */
	public void updateMark(String url, String title) {
		SiteItem site = sites.findByUrl(url);
		if (site == null || site.getSource() != SiteItem.SOURCE_USER || title == null || title.trim().length() == 0
				|| title.trim().equals(site.getCategory())) {
			return;
		}
		sites.insertSite(new SiteItem(site.getId(), title.trim(), title.trim(), site.getUrl(), site.getKind(),
				site.getFlags(), site.getSource(), site.getMarkStatus()));
	}

	/** The mark status of the grid's tiles with this id: {@link #MARKED} when one is a kept page, else 0. */
	public int getMarkStatus(int id) {
		int status = 0;
		for (SiteItem site : sites.getAll()) {
			if (site.getId() == id) {
				status = Math.max(status, site.getMarkStatus());
			}
		}
		return status;
	}
}
