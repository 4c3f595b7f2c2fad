package com.cyvolio.cloud.member.login.net;

/**
 * Holder of the user centre's pending list operations: LoginNetManager keeps one
 * HelperCacheOperateItem per list change not yet written back, and waits for none to be left
 * before its worker thread stops.
 */
final class UserCenterHelper {
	private UserCenterHelper() {
	}

	static final class HelperCacheOperateItem {
		/** The operation's type, one of LoginNetManager's task types. */
		int type;
		/** The item's key (url or id). */
		String key;
	}
}
