/*
 * Handles the account field gaining focus. It shows the account clear button when the field has
 * non-blank text and hides the nickname clear button. If the account box is error-styled, it
 * resets the activity's error state and gives the box the focus style. Losing focus does nothing.
 */
package com.cyvolio.cloud.member.register.ui;

import android.view.View;

import com.cyvolio.cloud.R;

final class AccountFocusListener implements View.OnFocusChangeListener {

	final RegisterActivity activity;

	AccountFocusListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasfocus) {
		if (hasfocus) {
			if (!"".equals(this.activity.accountInput.getText().toString().trim()))
				this.activity.accountClear.setVisibility(View.VISIBLE);
			if (this.activity.nicknameClear.getVisibility() == 0)
				this.activity.nicknameClear.setVisibility(View.INVISIBLE);
			// Drawables are matched by constant state, because each getDrawable call returns a new
			// object rather than the one set as background.
			if (this.activity.accountBox.getBackground().getConstantState()
					.equals(this.activity.getResources().getDrawable(R.drawable.edit_error)
							.getConstantState())) {
				RegisterActivity.resetErrorState(this.activity);
				this.activity.accountBox.setBackgroundResource(R.drawable.edit_focus);
			}
		}
	}
}
