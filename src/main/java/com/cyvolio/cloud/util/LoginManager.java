package com.cyvolio.cloud.util;

/** The XlShare screens' sign-in callback types (the sign-in itself is member.login.LoginManager). */
public final class LoginManager {

	private LoginManager() {
	}

	/** Told the result of signing in again with the saved account. */
	public interface ReloginCallback {
		/** @param loginType how it signed in; resultCode 0 when it did */
		void onRelogin(int loginType, int resultCode);
	}
}
