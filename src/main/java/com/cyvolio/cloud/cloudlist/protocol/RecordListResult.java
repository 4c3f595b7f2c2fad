/*
 * Parsed get_list response; records is null unless rtn was 0.
 */
package com.cyvolio.cloud.cloudlist.protocol;

import java.util.List;

public final class RecordListResult {

	public int returnCode;

	public long uid;

	public int count;

	public List<RecordItem> records;
}
