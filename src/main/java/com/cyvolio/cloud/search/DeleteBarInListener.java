package com.cyvolio.cloud.search;

import android.view.View;

import com.cyvolio.cloud.view.BarAnimationListener;

/** Leaves the bar (deleteBottomLayout) shown when its animation ends. */
final class DeleteBarInListener extends BarAnimationListener {
	final HotDownloadUrlsActivity activity;

	DeleteBarInListener(HotDownloadUrlsActivity activity) {
		super(true);
		this.activity = activity;
	}

	@Override
	protected View bar() {
		return activity.deleteBottomLayout;
	}
}
