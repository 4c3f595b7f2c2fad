package com.cyvolio.cloud.search;

import android.view.View;

import com.cyvolio.cloud.view.BarAnimationListener;

/** Leaves the bar (editBar.barView) hidden when its animation ends. */
final class TitleOutListener extends BarAnimationListener {
	final HotDownloadUrlsActivity activity;

	TitleOutListener(HotDownloadUrlsActivity activity) {
		super(false);
		this.activity = activity;
	}

	@Override
	protected View bar() {
		return activity.editBar.barView;
	}
}
