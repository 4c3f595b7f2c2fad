/*
 * Hides the keyboard for the clicked view, then hands off to the activity's account check, in that
 * order.
 */
package com.cyvolio.cloud.member.register.ui;

import android.view.View;

final class NextStepClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	NextStepClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		RegisterActivity.hideKeyboard(this.activity, view);
		RegisterActivity.checkAccountInput(this.activity);
	}
}
