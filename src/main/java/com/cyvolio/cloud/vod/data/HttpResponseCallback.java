/*
 * Forwards the results of asynchronous HTTP requests to VodRequestManager.onHttpRequestCallback,
 * but only for flags still present in its pendingRequests, so cancelled or unrecorded requests are
 * dropped.
 */
package com.cyvolio.cloud.vod.data;

import org.apache.http.Header;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;

/**HTTP请求回传*/
final class HttpResponseCallback extends AsyncResponseHandler {
	final VodRequestManager manager;

	HttpResponseCallback(VodRequestManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, Object result, Object flag) {
		super.onSuccess(statusCode, headers, result, flag);
		if(flag != null){
			if(manager.pendingRequests.containsKey(flag)){
				// Only status 200 counts as success (0); any other status still hands over the
				// body, marked -1.
				if(statusCode == 200){
					manager.onHttpRequestCallback(flag, result, 0);
				}else{
					manager.onHttpRequestCallback(flag, result, -1);
				}
			}
		}
	}

	@Override
	public final void onFailure(Throwable error, Object flag) {
		super.onFailure(error, flag);
		if(flag != null){
			if(manager.pendingRequests.containsKey(flag)){
				manager.onHttpRequestCallback(flag, null, -1);
			}
		}
	}
}
