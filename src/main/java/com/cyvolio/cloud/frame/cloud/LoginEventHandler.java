/*
 * Login status listener that calls initContent on the fragment when both type and state are 0. Any
 * other pair is ignored, and the listener stays registered.
 */
package com.cyvolio.cloud.frame.cloud;

import com.cyvolio.cloud.member.login.StatusListener;

/** @description 登录状态监听 */
final class LoginEventHandler implements StatusListener {

	final CloudFragment fragment;

	LoginEventHandler(CloudFragment target) {
		this.fragment = target;
	}

	@Override
	public final void onStatusChanged(int type, int state) {
		String tag = fragment.logTag;
		new StringBuilder("onLoginCompleted , event = ").append(type)
				.append(" , errCode = ").append(state);
		if (type == 0 && state == 0) {
			fragment.initContent();
		}
	}
}
