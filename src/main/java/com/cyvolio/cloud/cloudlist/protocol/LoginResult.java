package com.cyvolio.cloud.cloudlist.protocol;

/**
 * Parsed login reply. uid stays 0 unless returnCode is 0.
 */
public final class LoginResult {

	public String token;

	public int returnCode;

	public long uid;
	/** Whether the user's list is open already; when not, it is opened with init_list. */
	public boolean listReady;
}
