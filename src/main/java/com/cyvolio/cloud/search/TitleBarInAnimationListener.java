package com.cyvolio.cloud.search;

import android.view.View;

import com.cyvolio.cloud.view.BarAnimationListener;

/** Leaves the multi-select bar (mDeleteBottomBar.barView) shown when its animation ends. */
final class TitleBarInAnimationListener extends BarAnimationListener {
	final BigSearchIndexActivity activity;

	TitleBarInAnimationListener(BigSearchIndexActivity activity) {
		super(true);
		this.activity = activity;
	}

	@Override
	protected View bar() {
		return activity.mDeleteBottomBar.barView;
	}
}
