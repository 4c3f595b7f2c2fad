package com.cyvolio.cloud.search;

import android.view.View;
import android.view.animation.Animation;

/** Leaves the multi-select bar (mDeleteBottomBar.barView) shown when its animation ends. */
final class TitleBarInAnimationListener implements Animation.AnimationListener {
	final BigSearchIndexActivity activity;

	TitleBarInAnimationListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.mDeleteBottomBar.barView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
