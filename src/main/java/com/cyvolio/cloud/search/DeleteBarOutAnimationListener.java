package com.cyvolio.cloud.search;

import android.view.View;

import com.cyvolio.cloud.view.BarAnimationListener;

/** Leaves the delete bar (mFooterLayout) hidden when its animation ends. */
final class DeleteBarOutAnimationListener extends BarAnimationListener {
	final BigSearchIndexActivity activity;

	DeleteBarOutAnimationListener(BigSearchIndexActivity activity) {
		super(false);
		this.activity = activity;
	}

	@Override
	protected View bar() {
		return activity.mFooterLayout;
	}
}
