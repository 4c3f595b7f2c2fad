package com.cyvolio.cloud.cloudlist.protocol;

/**
 * Reply to opening the record list: rtn 0 when it is open, 1001 when the session is no longer
 * valid.
 */
public final class InitListResponse {
	public int rtn;
}
