/*
 * Passes an HTTP response to the cache's handler and saves the server's Last-Modified value for
 * the next conditional request.
 */
package com.cyvolio.cloud.openwith;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.net.http.ResponseListener;

import org.apache.http.Header;

final class FilterListResponseListener implements ResponseListener {
	FilterListResponseListener(AppFilterCache filterCache) {
		this.filterCache=filterCache;
	}
	final AppFilterCache filterCache;
	@Override
	@SuppressLint({ "DefaultLocale" })
	public final void onResponse(int statusCode, Header[] headers, byte[] data) {
		if (this.filterCache.handler != null) {
			for (Header header : headers) {
				// Header names are compared case-insensitively; the first match is committed under
				// the key the cache sends as If-Modified-Since.
				if (header.getName().toLowerCase().equals("last-modified")) {
					String lastmodified = header.getValue();
					BrothersApplication.instance.getApplicationContext().getSharedPreferences("RECOMMEND_APP_INFO", Context.MODE_PRIVATE).edit().putString("list_file_filter", lastmodified).commit();
					break;
				}
			}
			// The body is decoded with the default charset and sent with the status code as what.
			this.filterCache.handler.obtainMessage(statusCode, new String(data)).sendToTarget();
		}
	}
}
