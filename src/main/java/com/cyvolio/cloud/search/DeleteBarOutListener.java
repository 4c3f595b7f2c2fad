package com.cyvolio.cloud.search;

import android.view.View;

import com.cyvolio.cloud.view.BarAnimationListener;

/** Leaves the bar (deleteBottomLayout) hidden when its animation ends. */
final class DeleteBarOutListener extends BarAnimationListener {
	final HotDownloadUrlsActivity activity;

	DeleteBarOutListener(HotDownloadUrlsActivity activity) {
		super(false);
		this.activity = activity;
	}

	@Override
	protected View bar() {
		return activity.deleteBottomLayout;
	}
}
