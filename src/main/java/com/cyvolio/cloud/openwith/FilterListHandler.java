/*
 * Handles request outcomes for AppFilterCache on the thread whose looper was current when the
 * cache built this handler.
 */
package com.cyvolio.cloud.openwith;

import android.os.Handler;
import android.os.Message;

import java.net.HttpURLConnection;
import java.util.Locale;

final class FilterListHandler extends Handler {
	private FilterListHandler(AppFilterCache filterCache) {
		this.filterCache=filterCache;
	}

	FilterListHandler(AppFilterCache filterCache, byte marker) {
		this(filterCache);
	}
	final AppFilterCache filterCache;
	@Override
	public final void handleMessage(Message msg) {
		int errCode = msg.what;
		new StringBuilder("handleMessage errorCode=").append(errCode);
		switch (errCode) {
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_NOT_MODIFIED:
				String xmlString = (String) msg.obj;
				// Only a 200 with a body replaces the list; a 304 or any other code leaves the
				// cached map as it is.
				if (xmlString != null && errCode == HttpURLConnection.HTTP_OK) {
					// The body is lowercased before it is saved and parsed, so category and item
					// names are stored in lowercase.
					String original = xmlString.toLowerCase(Locale.getDefault());
					this.filterCache.writeStringToFile(original);
					this.filterCache.parseContent();
					if (this.filterCache.provider != null) {
						this.filterCache.provider.onListChanged();
					}
				}
				break;
		}
		super.handleMessage(msg);
	}
}
