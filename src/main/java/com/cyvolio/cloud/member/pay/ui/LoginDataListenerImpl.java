package com.cyvolio.cloud.member.pay.ui;

import com.cyvolio.cloud.member.login.LoginManager;

/** A sign-in or new member data sets the page up again for the user's membership. */
final class LoginDataListenerImpl implements LoginManager.LoginDataListener {
	final PaymentOnlineActivity activity;

	LoginDataListenerImpl(PaymentOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginDataChanged() {
		activity.vipTabLoaded = false;
		activity.svipTabLoaded = false;
		activity.setupPayState();
	}
}
