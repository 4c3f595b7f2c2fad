/*
 * Toggles the password between masked and plain text, with the eye icon tracking the mode. It then
 * records a click event and puts the cursor back at the end of the text.
 */
package com.cyvolio.cloud.member.register.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class PasswordVisibilityClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	PasswordVisibilityClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The current mode is read from the icon itself. A closed eye means the text is masked
		// now, so this click reveals it; any other icon masks it.
		if (this.activity.passwordToggle.getDrawable().getConstantState()
				.equals(this.activity.getResources().getDrawable(R.drawable.bt_eye_close)
						.getConstantState())) {
			this.activity.passwordToggle.setImageResource(R.drawable.bt_eye_open);
			this.activity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			this.activity.passwordToggle.setImageResource(R.drawable.bt_eye_close);
			this.activity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		StatReporter2.reportEvent("click");
		this.activity.passwordInput.setSelection(this.activity.passwordInput.getText().length());
	}
}
