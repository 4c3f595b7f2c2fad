package com.cyvolio.cloud.search;

import android.view.View;

import com.cyvolio.cloud.view.BarAnimationListener;

/** Leaves the bar (editBar.barView) shown when its animation ends. */
final class TitleInListener extends BarAnimationListener {
	final HotDownloadUrlsActivity activity;

	TitleInListener(HotDownloadUrlsActivity activity) {
		super(true);
		this.activity = activity;
	}

	@Override
	protected View bar() {
		return activity.editBar.barView;
	}
}
