package com.cyvolio.cloud.member.pay.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay service's answer to an upgrade query: code 0 with the price of upgrading the rest of
 * the membership and the price after discount; any other code when nothing can be upgraded or the
 * answer could not be read.
 */
public class UpgradePriceResult {
	public int code = -1;
	public int price;
	public double discountPrice;

	/** Reads {"ret":0,"price":30.0,"nprice":0.5,...}; discountPrice is price times nprice. */
	public static UpgradePriceResult parse(String json) {
		UpgradePriceResult result = new UpgradePriceResult();
		if (json == null)
			return result;
		try {
			JSONObject o = new JSONObject(json);
			result.code = o.getInt("ret");
			double price = o.optDouble("price", 0);
			result.price = (int) Math.round(price);
			result.discountPrice = price * o.optDouble("nprice", 1);
		} catch (JSONException e) {
			result.code = -1;
		}
		return result;
	}
}
