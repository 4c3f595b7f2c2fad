/*
 * Handles the reply to the promotion list request sent by PromotionManager. Both callbacks clear
 * the manager's requesting flag so that another request may start. A success also marks the list
 * as fetched, which stops PromotionManager from asking again. Only the first entry of "list" is
 * stored through PromotionUtil and announced; an empty list, bad JSON or a failure stores four
 * nulls instead.
 */
package com.cyvolio.cloud.promotion;

import com.cyvolio.cloud.net.http.AsyncResponseHandler;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取活动列表的监听器
 * 该监听器主要是优惠活动列表所需的监听器
 */
final class PromotionListResultListener  extends AsyncResponseHandler {

	final PromotionManager manager;
	PromotionListResultListener(PromotionManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onSuccess(final int statusCode, Header[] headers, final Object response, Object cookie) {
		new StringBuilder("mPromotionListResultListener onSuccess:").append(response);
		manager.requesting = false;
		// This is set before any parsing, so a non-string or malformed body still counts as a
		// successful fetch.
		PromotionUtil.setPromotionListRequestSuccessed(true);
		if (response instanceof String) {
			final String responseStr = (String) response;
			try {
				JSONObject jsonObject = new JSONObject(responseStr);
				// getJSONArray throws if "list" is missing or is not an array, which lands in the
				// catch and clears the saved info.
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				if (jsonArray != null && jsonArray.length() > 0) {
					JSONObject promotionInfo = jsonArray.getJSONObject(0);
					String infoText = promotionInfo.optString("text", "");
					String infoUrl = promotionInfo.optString("url", "");
					String targetPage = promotionInfo.optString("targetPage", "");
					String promotionId = promotionInfo.optString("promotionType", "");
					PromotionUtil.savePromotionListInfo(infoText, infoUrl, targetPage, promotionId);
					PromotionUtil.setPromotionListNotify(true);
					PromotionUtil.notifyPromotionList();
				} else {
					PromotionUtil.savePromotionListInfo(null, null, null, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				PromotionUtil.savePromotionListInfo(null, null, null, null);
			}
		}
	}

	@Override
	public final void onFailure(Throwable error, Object cookie) {
		manager.requesting = false;
		PromotionUtil.savePromotionListInfo(null, null, null, null);
	}
}
