/*
 * Forwards the result of an HTTP request to a PromotionResponseHandler as a MSG_GET_FLOW message,
 * then records a status on it.
 */
package com.cyvolio.cloud.promotion;

import java.util.List;
import java.util.Map;

import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

final class PromotionHttpCallback implements HttpCallback {
	PromotionHttpCallback(PromotionResponseHandler owner) {
		this.owner = owner;
		this.messageWhat = PromotionConstants.MSG_GET_FLOW;
	}
	
	final PromotionResponseHandler owner;
	final int 						messageWhat;
	
	@Override
	public final void onResponse(int error, Object result, Map<String, List<String>> headers, HttpRequest request) {
		int 		state = 4;
		// Error 0 posts arg1 0 with the result and sets status 3. Any other error posts arg1 -99
		// with no object and sets status 4. The message always goes out before the status is set.
		if (error == 0) {
			owner.sendMessage(messageWhat, 0, result);
			state = 3;
		} else {
			owner.sendMessage(messageWhat, -99, null);
		}
		owner.setStatus(state);
	}
}
