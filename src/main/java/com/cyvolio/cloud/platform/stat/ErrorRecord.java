/*
 * Holds one row read by ErrorDatabase.queryErrors, together with the database it came from.
 */
package com.cyvolio.cloud.platform.stat;

public final class ErrorRecord {
	public int recordId; //序号
	public String url; //上报url
    public String header; //包头
    public String contentFilePath; //上报内容所在文件地址
	public String timestamp; //创建的时间戳

	final ErrorDatabase errorDb;

	public ErrorRecord(ErrorDatabase errorDb) {
		this.errorDb = errorDb;
	}
}
