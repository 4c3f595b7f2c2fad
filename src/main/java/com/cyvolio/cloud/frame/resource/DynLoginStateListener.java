/*
 * Reacts to a login state change on the dynamic tab. It redraws the empty page and clears cached
 * list positions. It then reloads the current user's cached list at once if the fragment is
 * resumed, or sets pendingRefresh for the next onResume.
 */
package com.cyvolio.cloud.frame.resource;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.cyvolio.cloud.frame.resourcegroup.ui.ResourceDynGroupListView;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.NetworkListener;

/**
 * 动态标签页登录状态变更监听器。
 */
final class DynLoginStateListener implements NetworkListener {
	final ResourceDynListFragment fragment;
	
	DynLoginStateListener(ResourceDynListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onNetworkChanged(int userFrom, int state, boolean userChange) {
		// Only userFrom 0 together with state 0 is handled; every other combination is ignored.
		if (userFrom == 0 && state == 0) {
			StringBuilder builder = new StringBuilder();
			builder.append("userId:").append(LoginManager.getInstance().getUserId());

			fragment.refreshEmptyState();
			ResourceDynGroupListView.clearCachedPositions();
			
			// When resumed, the cached list for the user is shown and a pull-from-start refresh is
			// started without scrolling the header into view.
			if (fragment.isResumed()) {
				fragment.groupListView.showCachedList(LoginManager
						.getInstance().getUserId());
				fragment.groupListView.setMode(Mode.PULL_FROM_START);
				fragment.groupListView.setRefreshing(false);
			} else {
				fragment.pendingRefresh = true;
			}

			// The login hint is hidden in both the resumed and the deferred case.
			fragment.loginHintText.setVisibility(View.GONE);
		}
	}
}
