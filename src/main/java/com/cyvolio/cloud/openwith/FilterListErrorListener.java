/*
 * Forwards a request failure to the cache's handler as a message whose what field is the error
 * code, with no body.
 */
package com.cyvolio.cloud.openwith;

import com.cyvolio.cloud.net.http.ErrorListener;

final class FilterListErrorListener implements ErrorListener {
	FilterListErrorListener(AppFilterCache filterCache) {
		this.filterCache=filterCache;
	}
	final AppFilterCache filterCache;
	@Override
	public final void onError(int errorCode) {
		if (filterCache.handler != null) {
			filterCache.handler.obtainMessage(errorCode).sendToTarget();
		}
	}
}
