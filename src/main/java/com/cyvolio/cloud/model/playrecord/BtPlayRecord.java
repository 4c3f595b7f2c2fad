/*
 * Represents a play or favourite record for one file inside a BT torrent, keyed by hashid and
 * subindex. Static factories check the key and return null when it is invalid. getPostJson turns
 * the record into the JSON body for each DataManager.PostAction, and the two query methods build
 * URL parameter suffixes.
 */
package com.cyvolio.cloud.model.playrecord;

import android.text.TextUtils;

import com.cyvolio.cloud.manager.data.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BtPlayRecord extends PlayRecord {
	public int available;
	public String updatestatus;
	public String quality;
	public String smallimgurl;
	
	public String btname; //所属bt文件名    
 	public String hashid;
 	public String cid;	//子文件CID
 	public String gcid;	//子文件GCID
 	public long filesize;//文件大小    
 	public int subindex;//在bt文件中的索引    

 	public BtPlayRecord() {
 		type = "bt";
 	}
	
	/**
	 * Returns null unless hashid has at least 30 characters, subindex is zero or more, and btname
	 * and moviename are non-empty. lastoperatetime is stamped with the current Unix time in
	 * seconds.
	 */
	public static BtPlayRecord newReportInstance(String action, int duration, int lastplaypos, 
			String moviename, String hashid, String btname, int subindex, String moviegcid, String moviecid, long filesize) {
		BtPlayRecord record = null;
		if (isInvalidInfo(hashid, subindex) || TextUtils.isEmpty(btname) || TextUtils.isEmpty(moviename)) {
			throwRuntimeException();
		} else {
			record = new BtPlayRecord();
			record.action = action;
			record.duration = duration;
			record.lastoperatetime = getUnixTime();
			record.lastplaypos = lastplaypos;
			record.moviename = moviename;
			record.btname = btname;
			record.subindex = subindex;
			record.hashid = hashid;
			record.gcid = moviegcid;
			record.cid = moviecid;
			record.filesize = filesize;
		}
		return record;
	}
	
	/**
	 * Passing 0 as subindex makes only hashid and btname decide validity. addfavtime gets the
	 * current time.
	 */
	public static BtPlayRecord newCollectInstance(String hashid, String btname) {
		BtPlayRecord record = null;
		if (isInvalidInfo(hashid, 0) || TextUtils.isEmpty(btname)) {
			throwRuntimeException();
		} else {
			record = new BtPlayRecord();
			record.btname = btname;
			record.hashid = hashid;
			record.addfavtime = getUnixTime();
		}
		return record;
	}
	
	public static BtPlayRecord newQueryPlayPosInstance(String hashid, int subindex) {
		BtPlayRecord record = null;
		if (!isInvalidInfo(hashid, subindex)) {
			record = new BtPlayRecord();
			record.hashid = hashid;
			record.subindex = subindex;
		}
		return record;
	}
	
	public static BtPlayRecord newPrimaryKeyInstance(String hashid) {
		BtPlayRecord record = null;
		if (!isInvalidInfo(hashid, 0)) {
			record = new BtPlayRecord();
			record.hashid = hashid;
		}
		return record;
	}
	
    /**
     * A hashid of 29 characters or a subindex of -1 both count as invalid. The
     * throwRuntimeException call returns normally, so callers see only the true result.
     */
    private static boolean isInvalidInfo(String hashid, int subindex) {
        boolean isInvalid = false;
        if (hashid == null || hashid.length() < 30 || subindex < 0) {
            isInvalid = true;
        }
        if (isInvalid) {
            throwRuntimeException();
        }
        return isInvalid;
    }

	@Override
	public JSONObject getPostJson(DataManager.PostAction action) throws JSONException {
		JSONObject postJsonObj = new JSONObject();
		postJsonObj.put("type", "bt");
		switch (action) {
		case POST_PLAY:
			postJsonObj.put("action", this.action);
			postJsonObj.put("duration", duration);
			postJsonObj.put("lastoperatetime", lastoperatetime);
			postJsonObj.put("lastplaypos", lastplaypos);
			postJsonObj.put("btname", getEncodeString(btname));
			postJsonObj.put("hashid", hashid);
			postJsonObj.put("submoviename", getEncodeString(moviename));
			postJsonObj.put("subindex", subindex);
			postJsonObj.put("moviegcid", gcid);
			postJsonObj.put("moviecid", cid);
			postJsonObj.put("filesize", filesize);
			postJsonObj.put("movieid", movieid);
			postJsonObj.put("submovieid", submovieid);
			break;
		case POST_COLLECT:
			postJsonObj.put("addfavtime", addfavtime);
			postJsonObj.put("btname", getEncodeString(btname));
			postJsonObj.put("hashid", hashid);
			postJsonObj.put("movieid", movieid);
			postJsonObj.put("submovieid", submovieid);
			break;
		case POST_DELETE_PLAY:
		case POST_DELETE_COLLECT:
			postJsonObj.put("hashid", hashid);
			break;
		default:
			postJsonObj = null;
			break;
		}

		return postJsonObj;
	}

	@Override
	public String getPlayPosQueySuffix() {
		// For subindex 2 this yields "&type=bt&hashid=" followed by the hash and "&subindex=2",
		// with hashid inserted without encoding.
		return "&type=bt&hashid=" + hashid + "&subindex=" + subindex;
	}
	
	@Override
	public String getQueryStatusStr() {
		return "&type=bt&hashid=" + hashid;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof BtPlayRecord)) {
			return false;
		}
		
		BtPlayRecord record = (BtPlayRecord) obj;
		// Records also match when they share hashid and subindex, even if their hash codes differ.
		return (this.hashCode() == record.hashCode() ||
				(this.hashid != null && this.hashid.equals(record.hashid) && this.subindex == record.subindex));
	}
}
