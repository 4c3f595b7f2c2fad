/*
 * Parsed settings response. Every field after returnCode keeps its default unless rtn was 0.
 */
package com.cyvolio.cloud.cloudlist.protocol;

public final class SettingsResult {

	public int returnCode;

	public long uid;

	public boolean agreementAccepted;

	public boolean guideShown;

	public long lastLoginTime;

	public boolean privateMode;

	public boolean preload;

	public boolean openSync;

	public boolean sync;

	public long stopSyncTime;
}
