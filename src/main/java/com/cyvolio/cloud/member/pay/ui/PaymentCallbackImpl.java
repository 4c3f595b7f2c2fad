package com.cyvolio.cloud.member.pay.ui;

import com.cyvolio.cloud.member.pay.model.PaymentPlan;

import java.util.ArrayList;

/**
 * The pages' callbacks: retry loads the plans again; loaded plans are shown on the current page
 * (the proposed one picked); submitting a plan (its months, -1 for an upgrade) opens the pay-type
 * panel.
 */
final class PaymentCallbackImpl implements PaymentOnlineActivity.PaymentCallback {
	final PaymentOnlineActivity activity;

	PaymentCallbackImpl(PaymentOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		PaymentView page = activity.currentTab == 1 ? activity.svipPaymentView : activity.monthPaymentView;
		page.showLoading();
		activity.loadPayInfo();
	}

	@Override
	public void onOrdersLoaded(ArrayList<PaymentPlan> list) {
		activity.stopPaymentLoading();
		for (PaymentPlan plan : list) {
			plan.selected = plan.defaultSelected;
		}
		activity.orderList = list;
		boolean upgrade = activity.payStyle == 0;
		if (activity.currentTab == 1) {
			activity.svipOrderList = list;
			activity.svipTabLoaded = !list.isEmpty();
			activity.svipPaymentView.setPlans(memberType(activity.payStyle), oneMonthPrice(list), list, false, upgrade);
		} else {
			activity.monthOrderList = list;
			activity.vipTabLoaded = !list.isEmpty();
			activity.monthPaymentView.setPlans(memberType(activity.payStyle), oneMonthPrice(list), list, false, upgrade);
		}
	}

	@Override
	public void onStateChanged(int months) {
		if (months > 0) {
			activity.defaultMonth = months;
			for (PaymentPlan plan : activity.orderList) {
				plan.selected = plan.months == months;
			}
		}
		activity.payTypeDialog.show();
	}

	/** The page's code for the pay style: opening, renewing (also an expired SVIP's, 4) or upgrading. */
	static int memberType(int payStyle) {
		switch (payStyle) {
		case 2:
			return PaymentView.TYPE_OPEN;
		case 0:
			return PaymentView.TYPE_UPGRADE;
		case 4:
			return 4;
		default:
			return PaymentView.TYPE_RENEW;
		}
	}

	/** The price of one month, from the one-month plan; 0 when there is none. */
	static double oneMonthPrice(ArrayList<PaymentPlan> plans) {
		for (PaymentPlan plan : plans) {
			if (plan.months == 1) {
				try {
					return Double.parseDouble(plan.price);
				} catch (NumberFormatException e) {
					return 0;
				}
			}
		}
		return 0;
	}
}
