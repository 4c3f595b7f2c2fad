/*
 * Listener on the edit bar's exit animation. When the animation ends, it restores pull-from-start
 * refreshing on the list at the captured tab index, undoing the DISABLED mode set on entering edit
 * mode.
 */
package com.cyvolio.cloud.frame.cloud;

import android.view.animation.Animation;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

final class TabAnimationListener implements Animation.AnimationListener {
	
	final CloudFragment fragment;
	final int tabIndex;
	
	TabAnimationListener(CloudFragment host, int tab) {
		fragment = host;
		tabIndex = tab;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		switch (tabIndex) {
		case 0:
			fragment.thunderList.setRefreshMode(Mode.PULL_FROM_START);
			break;
		case 1:
			fragment.vodList.setRefreshMode(Mode.PULL_FROM_START);
			break;
		case 2:
			fragment.lixianList.setRefreshMode(Mode.PULL_FROM_START);
			break;
		// An index outside 0 to 2 leaves every list unchanged.
		default:
			break;
		}
		return;
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation) {
		
	}
	
	@Override
	public final void onAnimationStart(Animation animation) {
		
	}
	
}
