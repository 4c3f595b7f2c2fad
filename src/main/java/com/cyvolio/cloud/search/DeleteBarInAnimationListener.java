package com.cyvolio.cloud.search;

import android.view.View;
import android.view.animation.Animation;

/** Leaves the delete bar (mFooterLayout) shown when its animation ends. */
final class DeleteBarInAnimationListener implements Animation.AnimationListener {
	final BigSearchIndexActivity activity;

	DeleteBarInAnimationListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.mFooterLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
