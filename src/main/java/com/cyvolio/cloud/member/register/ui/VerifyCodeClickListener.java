/*
 * Requests a verification code for the trimmed account once the form passes validation; otherwise
 * it only shows the input error.
 */
package com.cyvolio.cloud.member.register.ui;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.register.request.RegisterRequester;

final class VerifyCodeClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	VerifyCodeClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
			if (!this.activity.isInputValid()) {
				this.activity.codeError.setText(R.string.login_input_error);
			} else {
				// The old code is cleared and the send button disabled before the request, so
				// repeat taps send nothing more. The handler's failure path re-enables the button
				// once a code has been sent.
				this.activity.codeInput.setText("");
				RegisterActivity.showMessage(this.activity, R.string.verify_code_sending);
				this.activity.sendCodeButton.setEnabled(false);
				this.activity.sendCodeButton.setTextColor(1291845631);// white at about 30% opacity
				String account = this.activity.accountInput.getText().toString().trim();
				RegisterRequester requester = this.activity.requester;
				requester.requestVerifyCode(account);
			}
	}
}
