package com.cyvolio.cloud.util;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.cloud.service.DataEngine;

/** The cloud-play address of a file known by its ids (gcid, cid), name and size, at the data service. */
public final class UrlBuilder {

	private UrlBuilder() {
	}

	/** The address, or null when an id is missing. */
	public static String build(String gcid, String cid, String name, long size) {
		if (TextUtils.isEmpty(gcid) || TextUtils.isEmpty(cid)) {
			return null;
		}
		return DataEngine.serverUrl + "/vod/file?gcid=" + Uri.encode(gcid) + "&cid=" + Uri.encode(cid) + "&size="
				+ size + "&name=" + Uri.encode(name == null ? "" : name);
	}
}
