package com.cyvolio.cloud.frame.resource;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the tip's hide animation ends, this hides the tip layout and clears tipShown, so the next
 * message can show its tip. The other callbacks do nothing.
 */
final class TipHideAnimationListener implements Animation.AnimationListener {
	final ResourceDynListFragment fragment;

	TipHideAnimationListener(ResourceDynListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.fragment.tipLayout.setVisibility(View.INVISIBLE);
		this.fragment.tipShown = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
