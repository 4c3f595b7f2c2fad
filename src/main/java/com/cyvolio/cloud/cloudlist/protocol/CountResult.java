/*
 * Plain holder filled by CountResultParser: the return code, then uid and count on success.
 */
package com.cyvolio.cloud.cloudlist.protocol;

public final class CountResult {

	public int returnCode;
	
	public long uid;
	
	public int count;
}
