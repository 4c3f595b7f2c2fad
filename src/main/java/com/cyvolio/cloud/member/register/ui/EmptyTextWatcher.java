/*
 * Implements every TextWatcher callback as a no-op, so registering it on a field changes neither
 * the text nor anything on screen.
 */
package com.cyvolio.cloud.member.register.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class EmptyTextWatcher implements TextWatcher {

	final RegisterActivity activity;

	EmptyTextWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
