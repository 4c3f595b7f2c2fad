/*
 * Handles the reply to a promotion-type request. It parses the body with PromotionUtil, records
 * which promotion the user joined along with its code, link and extra text, and then notifies
 * listeners. Any success, whether parsed or not, sets PromotionManager.stopped and unregisters the
 * manager's receiver, so no more fetches follow. A failure only clears the requesting flag and
 * records no promotion, which leaves retries possible.
 */
package com.cyvolio.cloud.promotion;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;
import com.cyvolio.cloud.util.ReceiverHelper;
import org.apache.http.Header;

/**
 * 链接服务器返回结果的解析，如果没有优惠活动，则保存优惠状态为”没有优惠“，如果有优惠活动，保存相对应的优惠状态
 */
final class PromotionResponseListener extends AsyncResponseHandler {

	final PromotionManager manager;
	PromotionResponseListener(PromotionManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onSuccess(final int statusCode, Header[] headers, final Object response, Object cookie) {
		new StringBuilder("onHttpFinish : response = ").append(response);
		
		manager.requesting = false;
		PromotionSettings settings = null;
		if (response instanceof String) {
			settings = PromotionUtil.parsePromotionInfo((String) response);
		}
		
		// settings.enabled chooses between a typed promotion and none, and settings.count selects
		// the type.
		boolean hasPromotion = false;
		if (settings instanceof PromotionSettings) {
			new StringBuilder("mHasPromotion = ").append(settings.enabled)
				.append(" , mPromotionType = ").append(settings.count);
			hasPromotion = settings.enabled;
			if (hasPromotion) {
				// Types 1 and 4 also keep settings.name, as the data amount and as a second link
				// respectively; an unlisted value such as 7 falls back to no promotion.
				switch (settings.count) {
				case 1:
					PromotionUtil.setPromotionJoined(PromotionUtil.PromotionType.data_traffic);
					PromotionUtil.saveDataG(settings.name);
					PromotionUtil.saveCodeNotifyContent(settings.code, settings.url);
					break;
				case 2:
					PromotionUtil.setPromotionJoined(PromotionUtil.PromotionType.activation_code);
					PromotionUtil.saveCodeNotifyContent(settings.code, settings.url);
					break;
					
				case 3: // 91活动激活码
					PromotionUtil.setPromotionJoined(PromotionUtil.PromotionType.active_91);
					PromotionUtil.saveCodeNotifyContent(settings.code, settings.url);
					break;
					
				case 4:
					PromotionUtil.setPromotionJoined(PromotionUtil.PromotionType.double_eleven);
					PromotionUtil.saveCodeNotifyContent(settings.code, settings.url);
					PromotionUtil.savePromotionElevenUrl(settings.name);
					break;

				default:
					PromotionUtil.setPromotionJoined(PromotionUtil.PromotionType.no_promotion);
					PromotionUtil.saveCodeNotifyContent(null, null);
					break;
				}
				
				// Marks the promotion as already shown, keyed by its type number.
				if (settings.shown) {
					PromotionUtil.setPromotionHasNotify(settings.count, true);
				}
			} else {
				PromotionUtil.setPromotionJoined(PromotionUtil.PromotionType.no_promotion);
				PromotionUtil.saveCodeNotifyContent(null, null);
			}
			// From here on, hasPromotion is true whenever parsing produced settings, so the
			// fallback below only runs for a non-string body or a null parse.
			hasPromotion = true;
			PromotionUtil.notifyPromotion();
		}
		
		PromotionManager.stopped = true;
		if (!hasPromotion) {
			PromotionUtil.setPromotionJoined(PromotionUtil.PromotionType.no_promotion);
			PromotionUtil.saveCodeNotifyContent(null, null);
		}
		
		// Both branches make the same call, and it runs only while an observer is stored.
		if (manager.callback != null) {
			if (hasPromotion) {
				PromotionUtil.getPromotionActivation();
			} else {
				PromotionUtil.getPromotionActivation();
			}
		}
		
		ReceiverHelper.unregister(manager.receiver);
	}

	@Override
	public final void onFailure(Throwable error, Object cookie) {
		new StringBuilder("errorCode = ").append(error.getMessage());
		manager.requesting = false;
		PromotionUtil.setPromotionJoined(PromotionUtil.PromotionType.no_promotion);
		PromotionUtil.saveCodeNotifyContent(null, null);
	}
}
