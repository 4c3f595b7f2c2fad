package com.cyvolio.cloud.search;

import android.view.View;
import android.view.animation.Animation;

/** Leaves the bar (deleteBottomLayout) hidden when its animation ends. */
final class DeleteBarOutListener implements Animation.AnimationListener {
	final HotDownloadUrlsActivity activity;

	DeleteBarOutListener(HotDownloadUrlsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.deleteBottomLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
