package com.cyvolio.cloud.member.pay.ui;

/** A page that has set itself up makes its side (left: VIP, right: SVIP) the current tab. */
final class InitListenerImpl implements PaymentOnlineActivity.InitListener {
	final PaymentOnlineActivity activity;

	InitListenerImpl(PaymentOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInit(PaymentOnlineActivity.InitType type) {
		activity.currentTab = type == PaymentOnlineActivity.InitType.initLeft ? 0 : 1;
	}
}
