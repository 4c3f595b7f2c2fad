package com.cyvolio.cloud.task;

import android.view.View;
import android.view.animation.Animation;

final class DownloadListBottomHideListener implements Animation.AnimationListener {
	private final DownloadListFragment fragment;

	DownloadListBottomHideListener(DownloadListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// mLyBottomDel is set to View.GONE only when the hide animation ends, so it stays
		// visible while the animation runs.
		this.fragment.mLyBottomDel.setVisibility(View.GONE);
		boolean fromSeperate = this.fragment.bCreateFromSeperate;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
