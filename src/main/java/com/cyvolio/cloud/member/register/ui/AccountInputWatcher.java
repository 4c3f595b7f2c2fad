/*
 * Classifies the account text on every change and keeps the account clear button in step with it.
 * onTextChanged sets accountType and emailMatched and shows the button. afterTextChanged runs
 * after it and hides the button again if the field is empty.
 */
package com.cyvolio.cloud.member.register.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class AccountInputWatcher implements TextWatcher {

	final RegisterActivity activity;

	AccountInputWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		int clearVisibility = View.INVISIBLE;
		if (editable.length() > 0)
			clearVisibility = View.VISIBLE;
		this.activity.accountClear.setVisibility(clearVisibility);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		new StringBuilder("onTextChanged--").append((Object) s).append("start : ").append(start)
				.append("before :").append(before).append("count : ").append(count);
		String account = this.activity.accountInput.getText().toString();
		if (account.matches("^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+((\\.[a-zA-Z0-9_-]{2,3}){1,2})$")) {
			this.activity.accountType = 1;
			if (!this.activity.emailMatched)
				this.activity.emailMatched = true;
		} else if (account.matches("^1[0-9]{10}$")) {
			// Type 2 needs exactly eleven digits, the first being 1.
			this.activity.accountType = 2;
			this.activity.emailMatched = false;
		} else {
			this.activity.accountType = 0;
			this.activity.emailMatched = false;
		}
		this.activity.accountClear.setVisibility(View.VISIBLE);
	}
}
