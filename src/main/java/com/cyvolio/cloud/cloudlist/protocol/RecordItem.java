/*
 * One record as parsed by RecordListParser. The parser leaves selected and pending at false.
 */
package com.cyvolio.cloud.cloudlist.protocol;

public final class RecordItem {

	public String categoryId;

	public long createTime;

	public String recordId;

	public String name;

	public int resourceType;

	public long size;

	public int fileType;

	public String url;

	public boolean selected = false;

	public boolean pending = false;
}
