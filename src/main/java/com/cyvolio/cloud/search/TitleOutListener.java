package com.cyvolio.cloud.search;

import android.view.View;
import android.view.animation.Animation;

/** Leaves the bar (editBar.barView) hidden when its animation ends. */
final class TitleOutListener implements Animation.AnimationListener {
	final HotDownloadUrlsActivity activity;

	TitleOutListener(HotDownloadUrlsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.editBar.barView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
