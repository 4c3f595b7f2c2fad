/*
 * Passes both kinds of price answer, the month price list and the upgrade quote, unchanged to the
 * activity's own handlers, and keeps no state of its own.
 */
package com.cyvolio.cloud.member.pay.ui;

import com.cyvolio.cloud.member.pay.core.PriceApi;
import com.cyvolio.cloud.member.pay.model.PriceListResult;
import com.cyvolio.cloud.member.pay.model.UpgradePriceResult;

/** Hands the pay service's price answers to the page. */
final class PriceListenerImpl implements PriceApi.PriceListener {
	final PaymentOnlineActivity activity;

	PriceListenerImpl(PaymentOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPriceList(PriceListResult result) {
		// When the pay client reported an error, PayListenerImpl built this result by parsing null
		// instead of the answer text.
		activity.onPriceListLoaded(result);
	}

	@Override
	public void onUpgradePrice(UpgradePriceResult result) {
		activity.onUpgradePriceLoaded(result);
	}
}
