/*
 * Handles the HTTP reply to an activation-code request. A String body is parsed through
 * PromotionUtil. A result whose activation code is non-empty is saved and shown on the
 * PromotionCodeActivity. Any other reply shows a status view instead.
 */
package com.cyvolio.cloud.promotion;

import android.text.TextUtils;

import org.apache.http.Header;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;

final class ActivationCodeResponseHandler extends AsyncResponseHandler {
	ActivationCodeResponseHandler(PromotionCodeActivity activity) {
		this.activity = activity;
	}
	
	final PromotionCodeActivity activity;
	
	@Override
	public final void onSuccess(int statusCode, Header[] headers, Object response, Object tag) {
		PromotionCodeInfo activationCodeInfo = null;
		// A non-String body leaves the info null, and the instanceof test below is false for null,
		// so that case ends in showStatus(1).
		if (response instanceof String) {
			activationCodeInfo = PromotionUtil.parseActivationCodeInfo((String) response);
		}
	    if (activationCodeInfo instanceof PromotionCodeInfo && !TextUtils.isEmpty(activationCodeInfo.activationCode)) {
		  	new StringBuilder("onHttpFinish, activationCodeInfo.mActivationCode = ").append(activationCodeInfo.activationCode);
		  	// All four fields are saved before the page shows them, so later PromotionUtil reads
		  	// match what is displayed.
		  	PromotionUtil.saveActivationCode(activationCodeInfo.activationCode);
		  	PromotionUtil.saveActivationCodeType(activationCodeInfo.codeType);
		  	PromotionUtil.saveActivationCodePrefix(activationCodeInfo.prefix);
		  	PromotionUtil.saveActivationCodePeriod(activationCodeInfo.period);
		  	activity.showPromotion(activationCodeInfo.prefix, activationCodeInfo.activationCode, activationCodeInfo.codeType, activationCodeInfo.period);
	    } else {
	    	activity.showStatus(1);
	    }
	}
	
	@Override
	public final void onFailure(Throwable error, Object tag) {
		// A failed request uses status 2, apart from status 1, which covers a reply with no usable
		// code.
		activity.showStatus(2);
	}
}
