package com.cyvolio.cloud.search;

import android.view.View;

import com.cyvolio.cloud.view.BarAnimationListener;

/** Leaves the delete bar (mFooterLayout) shown when its animation ends. */
final class DeleteBarInAnimationListener extends BarAnimationListener {
	final BigSearchIndexActivity activity;

	DeleteBarInAnimationListener(BigSearchIndexActivity activity) {
		super(true);
		this.activity = activity;
	}

	@Override
	protected View bar() {
		return activity.mFooterLayout;
	}
}
