package com.cyvolio.cloud.search;

import com.cyvolio.cloud.search.ui.EditTextPreIme;

/** Back while the keyboard is up: the suggestion layer closes with it (unless a result shows). */
final class SearchEditListener implements EditTextPreIme.ImeBackListener {
	final BigSearchIndexActivity activity;

	SearchEditListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImeBack() {
		if (!activity.mIsHasSearched) {
			activity.applyState(BigSearchIndexActivity.State.BACK);
		}
	}
}
