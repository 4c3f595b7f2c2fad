package com.cyvolio.cloud.model;

import android.content.ContentValues;

/** A page the browser visited: its title and address. */
public class HistoryItem {
	public String title;
	public String url;
	public long time;

	/** The row the history keeps for it, stamped with the time of the visit. */
	public ContentValues toRecord() {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		values.put("time", time != 0 ? time : System.currentTimeMillis());
		return values;
	}
}
