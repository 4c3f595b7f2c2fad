package com.cyvolio.cloud.playmode;

import android.content.Intent;

import com.cyvolio.cloud.player.PlayMode;

/**
 * A cloud play address (mode -1), held as its base (scheme, host and folder) and the file's path
 * under it; both names of each half are in use.
 */
public class CloudPlayMode extends PlayMode {

	public CloudPlayMode(Intent intent) {
		super(intent);
	}

	/** The address up to and with its last "/". */
	public String getUrlPrefix() {
		String url = getCurrentUrl();
		return url == null ? "" : url.substring(0, url.lastIndexOf('/') + 1);
	}

	/** The address after its last "/". */
	public String getUrlSuffix() {
		String url = getCurrentUrl();
		return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
	}

	public String getBaseUrl() {
		return getUrlPrefix();
	}

	public String getPath() {
		return getUrlSuffix();
	}
}
