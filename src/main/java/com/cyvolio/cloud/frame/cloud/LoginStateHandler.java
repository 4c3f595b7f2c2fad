/*
 * On any flag change it returns a live cloud fragment to its logged-out layout. It shows the
 * not-logged-in view, resets all three lists, clears headers, moves to tab 0 and sets the state to
 * uninit.
 */
package com.cyvolio.cloud.frame.cloud;

import android.view.View;

import com.cyvolio.cloud.member.login.FlagListener;
import com.cyvolio.cloud.member.login.LoginManager;

final class LoginStateHandler implements FlagListener {
	final CloudFragment fragment;

	LoginStateHandler(CloudFragment target) {
		this.fragment = target;
	}

	@Override
	public final void onFlagChanged(boolean flag) {
		String tag = fragment.logTag;
		if (fragment.state != LoadState.destroy) {
			// Registers loginListener so that LoginCompletedHandler can reload content and
			// unregister itself after a successful event.
			LoginManager.getInstance().addNetworkListener(fragment.loginListener);
			fragment.loginButton.setOnClickListener(fragment.clickListener);
			fragment.notLoggedInView.setVisibility(View.VISIBLE);
			fragment.lixianList.reset();
			fragment.thunderList.reset();
			fragment.vodList.reset();
			// Only the lixian and vod lists are cleared here. All three lists are reset above.
			fragment.lixianList.clear();
			fragment.vodList.clear();
			fragment.updateTabHeaders(-1);
			fragment.refreshFilterButton();
			fragment.currentTab = 0;
			fragment.state = LoadState.uninit;
		}
	}
}
