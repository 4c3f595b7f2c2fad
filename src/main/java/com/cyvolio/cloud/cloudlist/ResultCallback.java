/*
 * Delivers a load's return code, the caller's userData tag, and whether the page was empty.
 */
package com.cyvolio.cloud.cloudlist;

public interface ResultCallback {
	void onResult(int retCode, Object userData, boolean empty);
}
