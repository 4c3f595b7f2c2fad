package com.cyvolio.cloud.search;

import android.view.View;
import android.view.animation.Animation;

/** Leaves the multi-select bar (mDeleteBottomBar.barView) hidden when its animation ends. */
final class TitleBarOutAnimationListener implements Animation.AnimationListener {
	final BigSearchIndexActivity activity;

	TitleBarOutAnimationListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.mDeleteBottomBar.barView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
