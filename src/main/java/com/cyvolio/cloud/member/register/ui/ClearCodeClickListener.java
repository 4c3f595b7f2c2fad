/*
 * Empties the verification code field and moves focus into it, ready for a new code.
 */
package com.cyvolio.cloud.member.register.ui;

import android.view.View;

final class ClearCodeClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	ClearCodeClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.codeInput.setText("");
		this.activity.codeInput.requestFocus();
	}
}
