/*
 * Resets the activity's state, then restores the send-code button's label and clears the code
 * field and its error text.
 */
package com.cyvolio.cloud.member.register.ui;

import android.view.View;

import com.cyvolio.cloud.R;

final class ResetClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	ResetClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.resetState();
		this.activity.sendCodeButton.setText(this.activity.getString(R.string.send_verify_code_xl));
		this.activity.codeInput.setText("");
		this.activity.codeError.setText("");
	}
}
