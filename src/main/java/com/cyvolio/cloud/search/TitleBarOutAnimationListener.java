package com.cyvolio.cloud.search;

import android.view.View;

import com.cyvolio.cloud.view.BarAnimationListener;

/** Leaves the multi-select bar (mDeleteBottomBar.barView) hidden when its animation ends. */
final class TitleBarOutAnimationListener extends BarAnimationListener {
	final BigSearchIndexActivity activity;

	TitleBarOutAnimationListener(BigSearchIndexActivity activity) {
		super(false);
		this.activity = activity;
	}

	@Override
	protected View bar() {
		return activity.mDeleteBottomBar.barView;
	}
}
