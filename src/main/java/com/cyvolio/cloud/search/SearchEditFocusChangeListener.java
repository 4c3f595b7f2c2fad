package com.cyvolio.cloud.search;

import android.view.View;

/** The box gets focus while no result shows: the suggestion layer shows. */
final class SearchEditFocusChangeListener implements View.OnFocusChangeListener {
	final BigSearchIndexActivity activity;

	SearchEditFocusChangeListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && !activity.mIsHasSearched) {
			activity.applyState(BigSearchIndexActivity.State.FOCUS);
		}
	}
}
