package com.cyvolio.cloud.cloudlist.protocol;

/**
 * Reply to deleting records: rtn 0 when done, and the ids that were asked for, comma separated.
 */
public final class DeleteRecordResponse {
	public int rtn;
	public String recordIds;
}
