/*
 * Switches tab when the scroll layout settles on a page that does not match the current tab. Index
 * 1 means "future" and any other index means "new", and isSwipe is passed so switchTab does not
 * snap a second time.
 */
package com.cyvolio.cloud.movie.ui;

import com.cyvolio.cloud.app.ui.OnIndexSelectedListener;

final class ScrollSnapListener implements OnIndexSelectedListener {
	final MovieFragment fragment;

	ScrollSnapListener(MovieFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onIndexSelected(int curIndex) {
		new StringBuilder("snaptoscreen curindex:").append(curIndex);
		if ((curIndex != 0 || !"new".equals(this.fragment.currentTab))
				&& (curIndex != 1 || !"future".equals(this.fragment.currentTab))) {
			this.fragment.switchTab(curIndex == 1 ? "future" : "new", true, true);
		}
	}
}
