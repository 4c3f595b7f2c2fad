/*
 * Checks the form and the verification code in a fixed order and shows the first error found.
 * Registration is submitted with the code only when every check passes.
 */
package com.cyvolio.cloud.member.register.ui;

import android.os.Handler;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.member.register.request.RegisterRequester;

final class SubmitRegisterClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	SubmitRegisterClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		String account = this.activity.accountInput.getText().toString().trim();
		String password = this.activity.passwordInput.getText().toString().trim();
		String nickname = this.activity.nicknameInput.getText().toString().trim();
		// Unlike the other fields, the code is not trimmed, so " 123456" fails the six-digit
		// pattern.
		String code = this.activity.codeInput.getText().toString();
		// General input is checked before the code, so a bad form shows login_input_error even
		// when the code is also wrong.
		if (!this.activity.isInputValid()) {
			this.activity.codeError.setText(R.string.login_input_error);
		}else if (code.equals("")) {
			RegisterActivity.hideKeyboard(this.activity, view);
			this.activity.codeInput.requestFocus();
			this.activity.codeBox.setBackgroundResource(R.drawable.edit_error);
			this.activity.codeError.setText(R.string.verify_code_empty_error);
		}else if (!code.matches("^[0-9]{6}$")) {
			// Exactly six digits pass: "123456" is accepted, while "12345" and "12a456" are not.
			RegisterActivity.hideKeyboard(this.activity, view);
			this.activity.codeInput.requestFocus();
			this.activity.codeBox.setBackgroundResource(R.drawable.edit_error);
			this.activity.codeError.setText(R.string.verify_code_error);
		}else {
			RegisterActivity.hideKeyboard(this.activity, view);
			RegisterActivity.showMessage(this.activity, R.string.submit_register);
			RegisterRequester requester = this.activity.requester;
			Handler handler = this.activity.handler;
			requester.register(account, password, nickname, code);
		}
	}
}
