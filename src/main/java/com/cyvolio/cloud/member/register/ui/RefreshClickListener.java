/*
 * Passes the click on to the activity's resetState and does nothing else.
 */
package com.cyvolio.cloud.member.register.ui;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	RefreshClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.resetState();
	}
}
