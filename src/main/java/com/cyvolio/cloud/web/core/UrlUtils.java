package com.cyvolio.cloud.web.core;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.cloud.frame.thunder.LinkInfo;
import com.cyvolio.cloud.util.UrlUtil;
import com.cyvolio.cloud.vod.player.VodPlayParams;

/**
 * Reads what a page hands the app in an address: a download link (its file name from the address,
 * or the "name" parameter) and a play request ("url" and "title" parameters, else the address
 * itself).
 */
public final class UrlUtils {
	private UrlUtils() {
	}

	/** The download link of url; null for an empty one. */
	public static LinkInfo parseLink(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String name = param(url, "name");
		if (TextUtils.isEmpty(name)) {
			name = UrlUtil.guessFileName(url);
		}
		return new LinkInfo(url, name, null, CurrentPage.getUrl(), null, null, 0, Uri.parse(url).getHost());
	}

	/** The play request of url. */
	public static VodPlayParams parsePlayParams(String url) {
		VodPlayParams params = new VodPlayParams();
		String target = param(url, "url");
		params.url = TextUtils.isEmpty(target) ? url : target;
		params.title = param(url, "title");
		return params;
	}

	/** The detail page of a played item: the address's "url" parameter, else the address. */
	public static String getDetailUrl(String url) {
		return parsePlayParams(url).url;
	}

	private static String param(String url, String name) {
		try {
			Uri uri = Uri.parse(url);
			return uri.isHierarchical() ? uri.getQueryParameter(name) : null;
		} catch (UnsupportedOperationException e) {
			return null;
		}
	}
}
