/*
 * Moves focus to the comment input and opens the soft keyboard through DeviceInfo, so typing can
 * start at once.
 */
package com.cyvolio.cloud.frame.comment;

import android.view.View;

import com.cyvolio.cloud.device.DeviceInfo;

final class InputFocusClickListener implements View.OnClickListener {
	final CommentListAdapter adapter;

	InputFocusClickListener(
			CommentListAdapter target) {
		this.adapter = target;
	}

	@Override
	public final void onClick(View view) {
		adapter.activity.commentInput.requestFocus();
		DeviceInfo.showSoftInput(adapter.activity.getApplicationContext());
	}
}
