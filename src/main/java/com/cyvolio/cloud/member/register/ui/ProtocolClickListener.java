/*
 * Opens the help screen on the registration agreement page bundled in the app's assets, so it
 * loads from the app itself.
 */
package com.cyvolio.cloud.member.register.ui;

import android.view.View;

import com.cyvolio.cloud.frame.settings.HelpActivity;

final class ProtocolClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	ProtocolClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		HelpActivity.start(this.activity, "file:///android_asset/reg_protocol/protocol.html");
	}
}
