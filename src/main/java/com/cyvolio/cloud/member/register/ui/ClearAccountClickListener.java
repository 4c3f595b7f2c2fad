/*
 * Clears the account field and gives it focus; the account watcher then hides the clear button
 * because the text is empty.
 */
package com.cyvolio.cloud.member.register.ui;

import android.view.View;

final class ClearAccountClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	ClearAccountClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.accountInput.setText("");
		this.activity.accountInput.requestFocus();
	}
}
