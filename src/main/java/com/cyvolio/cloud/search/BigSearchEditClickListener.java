package com.cyvolio.cloud.search;

import android.view.View;

/** A tap on the search box: typing asks for suggestions again and the suggestion layer shows. */
final class BigSearchEditClickListener implements View.OnClickListener {
	final BigSearchIndexActivity activity;

	BigSearchEditClickListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setSearching(true);
		activity.mTitleBar.searchEdit.setCursorVisible(true);
		activity.applyState(BigSearchIndexActivity.State.FOCUS);
	}
}
