/*
 * Lets callbacks such as PromotionHttpCallback post results to an Android Handler.
 */
package com.cyvolio.cloud.promotion;

import android.os.Handler;

import com.cyvolio.cloud.net.BaseRequest;

public final class PromotionResponseHandler extends BaseRequest {

	public PromotionResponseHandler(Handler h) {
		super(h, null);		
	}

	void sendMessage(int what, int arg1, Object obj) {
		// With no handler the message is dropped; arg2 is always -1.
		if (handler != null) {
			handler.obtainMessage(what, arg1, -1, obj).sendToTarget();
		}
	}
}
