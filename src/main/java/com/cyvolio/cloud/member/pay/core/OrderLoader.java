package com.cyvolio.cloud.member.pay.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.member.pay.model.PaymentPlan;
import com.cyvolio.cloud.member.pay.model.PriceListResult;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.common.pay.XLPayUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Loads the plans the pay page offers (12, 6, 3 and 1 months, at the pay service's prices) and
 * hands them to the handler as message MSG_ORDERS_LOADED (arg1 the type asked for, obj the
 * ArrayList of plans, empty when the service could not be reached). Type 0 opens or upgrades, 1
 * renews, 2 asks for every plan. The 12-month plan is the one proposed first. A tag that is a
 * PriceApi.PriceListener also hears the price list the plans were made from.
 */
public final class OrderLoader {
	public static final int MSG_ORDERS_LOADED = 1;
	private static final int[] MONTHS = { 12, 6, 3, 1 };

	private final Handler handler;
	private final Object tag;

	public OrderLoader(Handler handler, Object tag) {
		this.handler = handler;
		this.tag = tag;
	}

	public void load(final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PriceListResult prices = PriceListResult.parse(get(XLPayUtil.priceUrl + "?type=" + type + "&callback=plans"));
				final ArrayList<PaymentPlan> plans = plans(prices);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (tag instanceof PriceApi.PriceListener)
							((PriceApi.PriceListener) tag).onPriceList(prices);
						if (handler != null) {
							Message msg = handler.obtainMessage(MSG_ORDERS_LOADED, type, 0, plans);
							handler.sendMessage(msg);
						}
					}
				});
			}
		}, "pay-orders").start();
	}

	static ArrayList<PaymentPlan> plans(PriceListResult prices) {
		ArrayList<PaymentPlan> plans = new ArrayList<PaymentPlan>();
		if (prices.code != 0)
			return plans;
		for (int months : MONTHS) {
			double price = prices.prices[months - 1];
			if (price <= 0)
				continue;
			PaymentPlan plan = new PaymentPlan();
			plan.months = months;
			plan.name = String.valueOf(months);
			plan.price = String.format(Locale.US, price == Math.floor(price) ? "%.0f" : "%.2f", price);
			plan.displayPrice = plan.price;
			plan.defaultSelected = plans.isEmpty();
			plans.add(plan);
		}
		return plans;
	}

	/** The JSON inside the service's "callback(...)" answer, or null. */
	private static String get(String url) {
		try {
			return HttpRequest.getJsonp(url, 10000);
		} catch (IOException e) {
			return null;
		}
	}
}
