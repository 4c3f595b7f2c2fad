package com.cyvolio.cloud.search;

import android.view.View;
import android.view.animation.Animation;

/** Leaves the delete bar (mFooterLayout) hidden when its animation ends. */
final class DeleteBarOutAnimationListener implements Animation.AnimationListener {
	final BigSearchIndexActivity activity;

	DeleteBarOutAnimationListener(BigSearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.mFooterLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
