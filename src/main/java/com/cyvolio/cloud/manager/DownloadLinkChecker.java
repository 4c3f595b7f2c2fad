package com.cyvolio.cloud.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.cloud.model.DownData;
import com.cyvolio.cloud.service.DownloadEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Tells download links from pages, and sniffs a page for the download links on it (videos and
 * other files, thunder, ed2k and magnet links) for the browser. A sniff answers every handler
 * added: MSG_SNIFF_DONE with the page's links (obj, a list of DownData; data "url" the page), or
 * MSG_SNIFF_FAILED when the page could not be read.
 */
public final class DownloadLinkChecker {

	public static final int MSG_SNIFF_DONE = 139;
	public static final int MSG_SNIFF_FAILED = 138;

	private static final DownloadLinkChecker INSTANCE = new DownloadLinkChecker();

	private final List<Handler> handlers = new ArrayList<Handler>();

	private DownloadLinkChecker() {
	}

	public static DownloadLinkChecker getInstance() {
		return INSTANCE;
	}

	public synchronized void addHandler(Handler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public synchronized void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	/** A link that is itself a download (a file, thunder, ed2k or magnet link), not a page to show. */
	public boolean isDownloadLink(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Set<String> links = DownloadEngine.findSniffLinks(url.trim());
		return links.size() == 1 && links.contains(url.trim());
	}

	/** A link the download engine can make a task of. */
	public boolean isDownloadable(String url) {
		return DownloadEngine.isUrlDownloadable(url);
	}

	/** Reads the page on a thread of its own and tells the handlers its download links. */
	public void sniff(final String pageUrl) {
		new Thread("link-sniff") {
			@Override
			public void run() {
				String page = pageUrl == null ? null : DownloadEngine.readSniffPage(pageUrl);
				if (page == null) {
					post(MSG_SNIFF_FAILED, pageUrl, null);
					return;
				}
				ArrayList<DownData> list = new ArrayList<DownData>();
				for (String link : DownloadEngine.findSniffLinks(page)) {
					String name = DownloadEngine.sniffedName(link, DownloadEngine.sniffedUrlType(link));
					list.add(new DownData(name, link, Math.max(DownloadEngine.sniffedSize(link), 0L)));
				}
				post(MSG_SNIFF_DONE, pageUrl, list);
			}
		}.start();
	}

	private void post(int what, String pageUrl, ArrayList<DownData> list) {
		List<Handler> targets;
		synchronized (this) {
			targets = new ArrayList<Handler>(handlers);
		}
		for (Handler handler : targets) {
			Message msg = handler.obtainMessage(what, list == null ? null : new ArrayList<DownData>(list));
			msg.getData().putString("url", pageUrl);
			msg.sendToTarget();
		}
	}
}
