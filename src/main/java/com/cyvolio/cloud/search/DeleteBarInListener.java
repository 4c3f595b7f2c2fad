package com.cyvolio.cloud.search;

import android.view.View;
import android.view.animation.Animation;

/** Leaves the bar (deleteBottomLayout) shown when its animation ends. */
final class DeleteBarInListener implements Animation.AnimationListener {
	final HotDownloadUrlsActivity activity;

	DeleteBarInListener(HotDownloadUrlsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.deleteBottomLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
