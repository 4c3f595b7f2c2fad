/*
 * When the password field gains focus, hides the nickname and account clear buttons if they are
 * showing. An error-styled password box gets the focus style back after the activity's error state
 * is reset.
 */
package com.cyvolio.cloud.member.register.ui;

import android.view.View;

import com.cyvolio.cloud.R;

final class PasswordFocusListener implements View.OnFocusChangeListener {

	final RegisterActivity activity;

	PasswordFocusListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasfocus) {
		if (hasfocus) {
			// Visibility 0 is View.VISIBLE.
			if (this.activity.nicknameClear.getVisibility() == 0)
				this.activity.nicknameClear.setVisibility(View.INVISIBLE);
			if (this.activity.accountClear.getVisibility() == 0)
				this.activity.accountClear.setVisibility(View.INVISIBLE);
			if (this.activity.passwordBox.getBackground().getConstantState()
					.equals(this.activity.getResources().getDrawable(R.drawable.edit_error)
							.getConstantState())) {
				RegisterActivity.resetErrorState(this.activity);
				this.activity.passwordBox.setBackgroundResource(R.drawable.edit_focus);
			}
		}
	}
}
