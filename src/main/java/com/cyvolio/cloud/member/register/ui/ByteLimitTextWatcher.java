/*
 * Keeps the nickname within 10 width units and toggles the nickname clear button. afterTextChanged
 * scans the nickname text and stores in truncateIndex where the limit was reached. It then deletes
 * from the edited text whatever lies past that point. beforeTextChanged first moves the cursor to
 * the end.
 */
package com.cyvolio.cloud.member.register.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ByteLimitTextWatcher implements TextWatcher {

	final RegisterActivity activity;
	/**
	 * Index just past the character that reached 10 units, or the full length when the text stays
	 * under the limit.
	 */
	private int truncateIndex;

	ByteLimitTextWatcher(RegisterActivity activity) {
		this.activity = activity;
		this.truncateIndex = 0;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		int clearVisibility = View.INVISIBLE;
		if (editable.length() > 0)
			clearVisibility = View.VISIBLE;
		this.activity.nicknameClear.setVisibility(clearVisibility);
		String nickname = this.activity.nicknameInput.getText().toString();
		// Non-ASCII characters count as two units; the nickname is cut at 10 units
		int byteLength = -1;
		if (nickname != null) {
			byteLength = 0;
			int index = 0;
			for (;;) {
				if (index >= nickname.length()) {
					this.truncateIndex = index;
					break;
				}
				if (nickname.charAt(index) > 0 && nickname.charAt(index) < 127)
					byteLength += 1;
				else
					byteLength += 2;
				// The scan stops at the first character that reaches 10, so byteLength is then 10
				// or 11. Empty text gives 0, and nothing is deleted.
				if (byteLength >= 10) {
					this.truncateIndex = index + 1;
					break;
				}
				index += 1;
			}
		}
		long byteLength2 = byteLength;
		// 11 means a two-unit character overshot. For "abcdefghi" followed by one non-ASCII
		// character, truncateIndex is 10 and delete(9, ...) drops that character. At exactly 10,
		// only the text after truncateIndex is removed.
		if (byteLength2 > 10L)
			editable.delete(-1 + this.truncateIndex, editable.length());
		else if (byteLength2 == 10L)
			editable.delete(this.truncateIndex, editable.length());
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		this.activity.nicknameInput.setSelection(this.activity.nicknameInput.length());
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		this.activity.nicknameClear.setVisibility(View.VISIBLE);
	}
}
