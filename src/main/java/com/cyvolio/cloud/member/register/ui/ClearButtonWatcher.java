/*
 * Shows the password clear button while text changes. After a change that leaves the field empty,
 * it hides the button again. beforeTextChanged does nothing.
 */
package com.cyvolio.cloud.member.register.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ClearButtonWatcher implements TextWatcher {

	final RegisterActivity activity;

	ClearButtonWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		int clearVisibility = View.INVISIBLE;
		if (editable.length() > 0)
			clearVisibility = View.VISIBLE;
		this.activity.passwordClear.setVisibility(clearVisibility);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		this.activity.passwordClear.setVisibility(View.VISIBLE);
	}
}
