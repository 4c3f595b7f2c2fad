package com.cyvolio.cloud.member.pay.ui;

import android.view.View;

/** Darkens the pay page behind the pay-type panel while it shows. */
final class PayTypeListener implements PayTypeDialog.Listener {
	final PaymentOnlineActivity activity;

	PayTypeListener(PaymentOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShow() {
		activity.maskView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDismiss() {
		activity.maskView.setVisibility(View.GONE);
	}
}
