package com.cyvolio.cloud.coordination.service;

import android.app.Activity;

import com.cyvolio.cloud.manager.UserManager;

/** Signs the connected TV in with the phone's account. */
public final class CoordinationSession {

	private static final CoordinationSession INSTANCE = new CoordinationSession();

	private CoordinationSession() {
	}

	public static CoordinationSession getInstance() {
		return INSTANCE;
	}

	/** NOTIFY_LOGIN_DONE when a TV is connected and the user is signed in, else NOTIFY_LOGIN_FAILED. */
	public void login(Activity activity) {
		CoordinationManager manager = CoordinationManager.getInstance();
		boolean ok = manager.getConnectedDevice() != null && UserManager.getInstance().isLoggedIn();
		manager.notifyListener(ok ? CoordinationListener.NOTIFY_LOGIN_DONE : CoordinationListener.NOTIFY_LOGIN_FAILED);
	}
}
