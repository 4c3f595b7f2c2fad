package com.cyvolio.stat;

/** One stored batch of a {@link DbHandle}: its row id and the data to upload. */
final class DbRecord {
	final long id;
	final String data;

	DbRecord(long id, String data) {
		this.id = id;
		this.data = data;
	}
}
