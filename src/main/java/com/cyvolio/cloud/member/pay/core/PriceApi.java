package com.cyvolio.cloud.member.pay.core;

import com.cyvolio.cloud.member.pay.model.PriceListResult;
import com.cyvolio.cloud.member.pay.model.UpgradePriceResult;

/** Answers of the pay service's price questions, on the main thread. */
public final class PriceApi {
	private PriceApi() {
	}

	public interface PriceListener {
		/** The price of 1 to 12 months (code 0), or the failure code. */
		void onPriceList(PriceListResult result);

		/** The price of upgrading the rest of the membership (code 0), or the failure code. */
		void onUpgradePrice(UpgradePriceResult result);
	}
}
