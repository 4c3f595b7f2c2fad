package com.cyvolio.cloud.search;

import android.view.View;

/** The clear icon (shown while words are typed) empties the box for new words. */
final class CancelIconClickListener implements View.OnClickListener {
	final BigSearchIndexActivity activity;

	CancelIconClickListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setSearching(true);
		activity.mTitleBar.searchEdit.setText("");
		activity.applyState(BigSearchIndexActivity.State.CLEAR);
	}
}
