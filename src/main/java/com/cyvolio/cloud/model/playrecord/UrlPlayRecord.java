/*
 * Represents a play or favourite record for a media address, keyed by the url field. Factories
 * return null when the URL is empty or shorter than 10 characters, and getPostJson shapes the POST
 * body per action. Every url it emits, in the body or in a query suffix, passes through
 * getEncodeString.
 */
package com.cyvolio.cloud.model.playrecord;

import android.text.TextUtils;

import com.cyvolio.cloud.manager.data.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlPlayRecord extends PlayRecord {
	public int available;
	public String updatestatus;
	public String quality;
	public String smallimgurl;
	public String url;
	public String gcid;
	public String cid;
	public long filesize;
	
	public UrlPlayRecord() {
		type = "url";
	}
	
	/**
	 * A 9-character url returns null. Otherwise lastoperatetime is set to the current Unix seconds
	 * and the ids are stored as given.
	 */
	public static UrlPlayRecord newReportInstance(String action, int duration, int lastplaypos, 
			String moviename, String url, String moviegcid, String moviecid, long filesize) {
		UrlPlayRecord record = null;
		if (isInvalidUrl(url)) {
		} else {
			record = new UrlPlayRecord();
			record.action = action;
			record.duration = duration;
			record.lastoperatetime = getUnixTime();
			record.lastplaypos = lastplaypos;
			record.moviename = moviename;
			record.url = url;
			record.gcid = moviegcid;
			record.cid = moviecid;
			record.filesize = filesize;
		}
		return record;
	}
	
	/**
	 * Unlike the BT favourite, this one keeps gcid, cid and size so the collect payload can carry
	 * them.
	 */
	public static UrlPlayRecord newCollectInstance(String moviename, String url, String moviegcid, String moviecid, long filesize) {
		UrlPlayRecord record = null;
		if (isInvalidUrl(url)) {
		} else {
			record = new UrlPlayRecord();
			record.moviename = moviename;
			record.url = url;
			record.addfavtime = getUnixTime();
			record.gcid = moviegcid;
			record.cid = moviecid;
			record.filesize = filesize;
		}
		return record;
	}
	
	/**
	 * Looking up a play position needs nothing but the url, so this reuses the primary-key
	 * factory.
	 */
	public static UrlPlayRecord newQueryPlayPosInstance(String url) {
		return newPrimaryKeyInstance(url);
	}
	
	public static UrlPlayRecord newPrimaryKeyInstance(String url) {
		UrlPlayRecord record = null;
		if (isInvalidUrl(url)) {
		} else {
			record = new UrlPlayRecord();
			record.url = url;
		}
		return record;
	}
	
	private static boolean isInvalidUrl(String url) {
		boolean isInvalid = false;
		if (TextUtils.isEmpty(url) || url.length() < 10) {
			isInvalid = true;
		}
		if (isInvalid) {
			throwRuntimeException();
		}
		
		return isInvalid;
	}

	@Override
	public JSONObject getPostJson(DataManager.PostAction action) throws JSONException {
		// POST_PLAY and POST_COLLECT differ only in their timing fields: POST_PLAY sends
		// lastoperatetime with action, duration and position, while POST_COLLECT sends addfavtime.
		// Deletes send the encoded url alone, and unknown actions yield null.
		JSONObject postJsonObj = new JSONObject();
		postJsonObj.put("type", "url");
		switch (action) {
		case POST_PLAY:
			postJsonObj.put("action", this.action);
			postJsonObj.put("duration", duration);
			postJsonObj.put("lastoperatetime", lastoperatetime);
			postJsonObj.put("lastplaypos", lastplaypos);
			postJsonObj.put("moviename", getEncodeString(moviename));
			postJsonObj.put("url", getEncodeString(url));
			postJsonObj.put("moviegcid", gcid);
			postJsonObj.put("moviecid", cid);
			postJsonObj.put("filesize", filesize);
			postJsonObj.put("movieid", movieid);
			postJsonObj.put("submovieid", submovieid);
			break;
		case POST_COLLECT:
			postJsonObj.put("addfavtime", addfavtime);
			postJsonObj.put("moviename", getEncodeString(moviename));
			postJsonObj.put("url", getEncodeString(url));
			postJsonObj.put("moviegcid", gcid);
			postJsonObj.put("moviecid", cid);
			postJsonObj.put("filesize", filesize);
			postJsonObj.put("movieid", movieid);
			postJsonObj.put("submovieid", submovieid);
			break;
		case POST_DELETE_PLAY:
		case POST_DELETE_COLLECT:
			postJsonObj.put("url", getEncodeString(url));
			break;
		default:
			postJsonObj = null;
			break;
		}

		return postJsonObj;
		
	}

	@Override
	public String getPlayPosQueySuffix() {
		// Both query methods return the same string, since a URL record is keyed by url alone.
		return "&type=url&url=" + getEncodeString(url);
	}
	
	@Override
	public String getQueryStatusStr() {
		return "&type=url&url=" + getEncodeString(url);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof UrlPlayRecord)) {
			return false;
		}
		
		UrlPlayRecord record = (UrlPlayRecord) obj;
		// A shared non-null url makes two records equal even when their hash codes differ.
		return (this.hashCode() == record.hashCode() || (this.url != null && this.url.equals(record.url)));
	}
}
