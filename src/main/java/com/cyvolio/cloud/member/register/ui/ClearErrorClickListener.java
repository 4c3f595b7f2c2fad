/*
 * Returns the code box to its focus style and blanks the code error text, leaving the typed code
 * itself as it is.
 */
package com.cyvolio.cloud.member.register.ui;

import android.view.View;

import com.cyvolio.cloud.R;

final class ClearErrorClickListener implements View.OnClickListener {

	final RegisterActivity activity;

	ClearErrorClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.codeBox.setBackgroundResource(R.drawable.edit_focus);
		this.activity.codeError.setText("");
	}
}
