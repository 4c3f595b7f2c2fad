/*
 * One stat row as read by queryStats, together with its owning database.
 */
package com.cyvolio.cloud.platform.stat;

public final class StatRecord {
	public int recordId;
	public String content;
	public String timestamp;

	final StatDatabase statDb;

	public StatRecord(StatDatabase statDb) {
		this.statDb = statDb;
	}
}
