/*
 * Handles list messages for the dynamic tab. It fades in the message tip, then sets the join tip
 * and the login hint from the persisted joined and first-install flags and the login state. A
 * positive count persists the joined flag for later calls.
 */
package com.cyvolio.cloud.frame.resource;

import android.view.View;

import com.cyvolio.cloud.frame.resourcegroup.ui.MessageCallback;
import com.cyvolio.cloud.member.login.LoginManager;

/**
 * 动态标签页中群组列表消息回调。
 */
final class DynGroupListCallback implements MessageCallback {
	final ResourceDynListFragment fragment;
	
	DynGroupListCallback(ResourceDynListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void showMessage(String msg, int count) {
		// While a tip is flagged as shown, new messages do not replace its text.
		if (!fragment.tipShown) {
			fragment.tipShown = true;
			fragment.tipText.setText(msg);
			fragment.tipLayout.startAnimation(fragment.fadeInAnimation);
		}
		// The hints change only when the list has items; with an empty list the empty page applies
		// and the hints keep their state.
		int total = fragment.groupListView.getItemCount();
		if (total > 0) {
			// Example: not joined, tips on and logged in with count 3 fails both join branches, so
			// the join tip and the login hint are both hidden.
			if (!ResourceDynListFragment.isJoinedGroup()
					&& ResourceDynListFragment.shouldShowFirstInstallTips()
					&& !LoginManager.getInstance().isLoggedIn()) {
				fragment.joinTipLayout.setVisibility(View.VISIBLE);
				fragment.loginHintText.setVisibility(View.GONE);
			} else if (!ResourceDynListFragment.isJoinedGroup()
					&& ResourceDynListFragment.shouldShowFirstInstallTips()
					&& LoginManager.getInstance().isLoggedIn() && count == 0) {
				fragment.joinTipLayout.setVisibility(View.VISIBLE);
				fragment.loginHintText.setVisibility(View.GONE);
			} else {
				fragment.joinTipLayout.setVisibility(View.GONE);
				if (!LoginManager.getInstance().isLoggedIn()) {
					fragment.loginHintText.setVisibility(View.VISIBLE);
				} else {
					fragment.loginHintText.setVisibility(View.GONE);
				}
			}
		}

		// The flag is written after the visibility choice, so this call still used the old value.
		// Later calls skip both join branches.
		if (count > 0) {
			ResourceDynListFragment.markGroupJoined();
		}
	}
}
