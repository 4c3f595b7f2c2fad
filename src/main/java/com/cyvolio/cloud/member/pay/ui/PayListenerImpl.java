package com.cyvolio.cloud.member.pay.ui;

import com.cyvolio.cloud.member.pay.model.PriceListResult;
import com.cyvolio.cloud.member.pay.model.UpgradePriceResult;
import com.cyvolio.common.pay.XLOnPayListener;

/**
 * The pay client's answers: a payment's result goes to the page; a price answer is an upgrade
 * quote while the page upgrades (payStyle 0), else the month price list.
 */
final class PayListenerImpl implements XLOnPayListener {
	final PaymentOnlineActivity activity;

	PayListenerImpl(PaymentOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAliPay(int errorCode, String memo, Object userData, int taskId) {
		activity.onPayResult(errorCode, memo);
	}

	@Override
	public void onWxPay(int errorCode, String memo, Object userData, int taskId) {
		activity.onWxPayResult(errorCode, memo);
	}

	@Override
	public void onGetPrice(int errorCode, String priceJson, Object userData, int taskId) {
		if (activity.payStyle == 0) {
			UpgradePriceResult result = UpgradePriceResult.parse(errorCode == 0 ? priceJson : null);
			activity.priceListener.onUpgradePrice(result);
		} else {
			PriceListResult result = PriceListResult.parse(errorCode == 0 ? priceJson : null);
			activity.priceListener.onPriceList(result);
		}
	}
}
