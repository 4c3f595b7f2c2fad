/*
 * Network listener that loads the fragment's content on event 0 with error 0, unless the fragment
 * is destroyed. It then unregisters the fragment's loginListener.
 */
package com.cyvolio.cloud.frame.cloud;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.member.login.NetworkListener;

final class LoginCompletedHandler implements NetworkListener {
	final CloudFragment fragment;

	LoginCompletedHandler(CloudFragment target) {
		this.fragment = target;
	}

	@Override
	public final void onNetworkChanged(int netType, int errCode, boolean flag) {
		String tag = fragment.logTag;
		new StringBuilder("OnLoginCompleted , event = ").append(netType)
				.append(" , errCode = ").append(errCode);
		if (netType == 0 && errCode == 0) {
			if (fragment.state != LoadState.destroy) {
				fragment.initContent();
			}
			// Unregistering runs even for a destroyed fragment, so one successful event detaches
			// the listener either way.
			LoginManager.getInstance().removeNetworkListener(fragment.loginListener);
		}
	}
}
