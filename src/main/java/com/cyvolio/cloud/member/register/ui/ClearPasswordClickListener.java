/*
 * Empties the nickname field and moves focus into it; the nickname watcher then hides its clear
 * button for the empty text.
 */
package com.cyvolio.cloud.member.register.ui;

import android.view.View;

final class ClearPasswordClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	ClearPasswordClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.nicknameInput.setText("");
		this.activity.nicknameInput.requestFocus();
	}
}
