package com.cyvolio.cloud.search;

import android.view.View;
import android.view.animation.Animation;

/**
 * The "other words" button under the hot word bubbles: the bubbles fly out, then eight other hot
 * words fly in.
 */
final class SearchIndexHideClickListener implements View.OnClickListener, Animation.AnimationListener {
	final SearchIndexActivity activity;

	SearchIndexHideClickListener(SearchIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.hotKeyView.playExitAnimation(this);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.hotKeyView.setKeyWords(SearchIndexActivity.pickRandomHotKeys(activity));
		activity.hotKeyView.playEntranceAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
