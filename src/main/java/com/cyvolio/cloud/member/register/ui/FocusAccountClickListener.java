/*
 * Moves focus to the account field on click. If the account box shows the error drawable (compared
 * by constant state), it first resets the activity's error state and switches the box to the focus
 * drawable.
 */
package com.cyvolio.cloud.member.register.ui;

import android.view.View;

import com.cyvolio.cloud.R;

final class FocusAccountClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	FocusAccountClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (this.activity.accountBox.getBackground().getConstantState()
				.equals(this.activity.getResources().getDrawable(R.drawable.edit_error)
						.getConstantState())) {
			RegisterActivity.resetErrorState(this.activity);
			this.activity.accountBox.setBackgroundResource(R.drawable.edit_focus);
		}
		this.activity.accountInput.requestFocus();
	}
}
