/*
 * On a flag change it clears every cached list index. If the fragment is not resumed, it leaves
 * the reload to the next onResume; the boolean passed in is not read.
 */
package com.cyvolio.cloud.frame.resource;

import com.cyvolio.cloud.frame.resourcegroup.ui.ResourceDynGroupListView;
import com.cyvolio.cloud.member.login.FlagListener;

/**
 * 动态标签页用户状态监听器。
 */
final class DynUserLoginListener implements FlagListener {
	final ResourceDynListFragment fragment;
	
	DynUserLoginListener(ResourceDynListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFlagChanged(boolean state) {
		ResourceDynGroupListView.clearAllCachedIdx();
		if (!fragment.isResumed()) {
			fragment.pendingRefresh = true;
		}
	}
}
