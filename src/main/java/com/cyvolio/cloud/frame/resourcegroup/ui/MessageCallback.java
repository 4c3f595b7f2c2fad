/*
 * Receives a user-facing message together with an integer action code; callers here pass -1 or 0.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

public abstract interface MessageCallback {
	public abstract void showMessage(String msg, int action);
}
