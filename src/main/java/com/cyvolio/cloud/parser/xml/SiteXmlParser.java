package com.cyvolio.cloud.parser.xml;

import android.os.Handler;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.SiteItem;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.video.business.browser.favorite.FavoriteSiteParser;
import com.cyvolio.video.business.browser.favorite.FavoriteSitePo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the site navigation document (the one the video browser's favourite sites come from:
 * tab_info elements with type, title, icon, page_url, deletable) into the XlShare browser's tiles,
 * in the background. A tile's id is its type, its name the title, its kind 1 when the user may
 * delete it.
 */
public class SiteXmlParser {
	/** The server's document: obj the tiles, or null when it could not be read. */
	public static final int LOAD_WHAT_NET = 0;
	/** The document that ships with the app (assets/site_navigation.xml): obj the tiles. */
	public static final int LOAD_WHAT_LOCAL = 2;

	private static final String LOCAL_DOCUMENT = "site_navigation.xml";
	private static final int TIMEOUT = 10000;
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	/**
	 * Reads the document at url (up to tries times) and answers {@link #LOAD_WHAT_NET}, or with local
	 * the shipped one and answers {@link #LOAD_WHAT_LOCAL}.
	 */
	public void fetch(final String url, final int tries, final Handler handler, final boolean local) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (local) {
					handler.obtainMessage(LOAD_WHAT_LOCAL, readLocal()).sendToTarget();
					return;
				}
				ArrayList<SiteItem> sites = null;
				for (int i = 0; i < tries && sites == null; i++) {
					try {
						sites = toSites(FavoriteSiteParser.parseText(HttpRequest.get(url, TIMEOUT)));
					} catch (IOException e) {
						sites = null;
					}
				}
				handler.obtainMessage(LOAD_WHAT_NET, sites).sendToTarget();
			}
		});
	}

	private static ArrayList<SiteItem> readLocal() {
		try {
			return toSites(FavoriteSiteParser.parseStream(BrothersApplication.getInstance().getAssets().open(LOCAL_DOCUMENT)));
		} catch (IOException e) {
			return null;
		}
	}

	/** The tiles of a parsed document; null when it held none. */
	static ArrayList<SiteItem> toSites(List<FavoriteSitePo> read) {
		if (read.isEmpty()) {
			return null;
		}
		ArrayList<SiteItem> sites = new ArrayList<SiteItem>();
		for (FavoriteSitePo po : read) {
			sites.add(new SiteItem(po.type, po.title, po.title, po.url, po.deletable ? 1 : 0, 0,
					SiteItem.SOURCE_NAVIGATION, 0));
		}
		return sites;
	}
}
