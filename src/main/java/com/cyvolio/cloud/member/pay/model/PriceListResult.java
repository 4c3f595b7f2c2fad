package com.cyvolio.cloud.member.pay.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pay service's price list: code 0 and the price of 1 to 12 months (prices[0] is one month);
 * any other code when the service refused or could not be read.
 */
public class PriceListResult {
	public int code = -1;
	public double[] prices = new double[12];

	/** Reads the service's answer ({"ret":0,"prize":{"1":15.0,...}}); null or unreadable gives code -1. */
	public static PriceListResult parse(String json) {
		PriceListResult result = new PriceListResult();
		if (json == null)
			return result;
		try {
			JSONObject o = new JSONObject(json);
			JSONObject prize = o.getJSONObject("prize");
			for (int m = 1; m <= 12; m++)
				result.prices[m - 1] = prize.optDouble(String.valueOf(m), 0);
			result.code = o.optInt("ret", -1);
		} catch (JSONException e) {
			result.code = -1;
		}
		return result;
	}
}
