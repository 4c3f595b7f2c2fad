package com.cyvolio.cloud.search;

import android.view.View;
import android.view.animation.Animation;

/** Leaves the bar (editBar.barView) shown when its animation ends. */
final class TitleInListener implements Animation.AnimationListener {
	final HotDownloadUrlsActivity activity;

	TitleInListener(HotDownloadUrlsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.editBar.barView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
