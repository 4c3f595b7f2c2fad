/*
 * Represents a play or favourite record for an online title identified by movieid, with submovieid
 * for an episode and site for its source. Factories reject empty ids by returning null.
 * getPostJson sends ids and site but not the name, image or episodes, and the query methods build
 * unencoded movieid parameters.
 */
package com.cyvolio.cloud.model.playrecord;

import android.text.TextUtils;

import com.cyvolio.cloud.manager.data.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPlayRecord extends PlayRecord {
    private static final long serialVersionUID = 1L;
    
    public int available;
	public String updatestatus;
	public String quality;
	public String smallimgurl;
	
	public String site;			            //站点id
	public String episodes;			        //分集剧情ID

	public WebPlayRecord() {
		type = "web";
	}
	
	/**
	 * Checks stop at the first empty value among movieid, submovieid, site and moviename, giving
	 * null. A null episodes is passed to throwRuntimeException, which returns, so the record is
	 * still built with episodes null.
	 */
	public static WebPlayRecord newReportInstance(String action, int duration, int lastplaypos, String movieid, String submovieid, 
			String site, String moviename, String episodes, String smallimgurl) {
		WebPlayRecord record = null;
		if (isInvalidStr(movieid) || isInvalidStr(submovieid) || isInvalidStr(site) || isInvalidStr(moviename)) {
		} else {
			if (episodes == null) {
				throwRuntimeException("WebPlayRecord.newReportInstance episodes is null");
			}
			record = new WebPlayRecord();
			record.action = action;
			record.duration = duration;
			record.lastoperatetime = getUnixTime();
			record.lastplaypos = lastplaypos;
			record.movieid = movieid;
			record.submovieid = submovieid;
			record.site = site;
			record.moviename = moviename;
			record.smallimgurl = smallimgurl;
			record.episodes = episodes;
		}
		return record;
	}
	
	/**
	 * Needs only movieid, site and moviename. submovieid stays unset, and addfavtime holds the
	 * current Unix seconds.
	 */
	public static WebPlayRecord newCollectInstance(String movieid, String site, String moviename, String smallimgurl) {
		WebPlayRecord record = null;
		if (isInvalidStr(movieid) || isInvalidStr(site) || isInvalidStr(moviename)) {
		} else {
			record = new WebPlayRecord();
			record.addfavtime = getUnixTime();
			
			record.movieid = movieid;
			record.site = site;
			record.moviename = moviename;
			record.smallimgurl = smallimgurl;
		}
		return record;
	}
	
	/**
	 * Builds the same two-id record as newQueryPlayPosInstance, with no timestamp.
	 */
	public static WebPlayRecord newLocalDeleteInstance(String movieid, String submovieid) {
		WebPlayRecord record = null;
		if (isInvalidStr(movieid) || isInvalidStr(submovieid)) {
		} else {
			record = new WebPlayRecord();
			record.movieid = movieid;
			record.submovieid = submovieid;
		}
		return record;
	}
	
	public static WebPlayRecord newQueryPlayPosInstance(String movieid, String submovieid) {
		WebPlayRecord record = null;
		if (isInvalidStr(movieid) || isInvalidStr(submovieid)) {
		} else {
			record = new WebPlayRecord();
			record.movieid = movieid;
			record.submovieid = submovieid;
		}
		return record;
	}
	
	/**
	 * Keyed by movieid alone, matching the key used by the delete payloads and getQueryStatusStr.
	 */
	public static WebPlayRecord newPrimaryKeyInstance(String movieid) {
		WebPlayRecord record = null;
		if (isInvalidStr(movieid)) {
		} else {
			record = new WebPlayRecord();
			record.movieid = movieid;
		}
		return record;
	}
	
	/**
	 * Null and "" both count as empty.
	 */
	private static boolean isInvalidStr(String value) {
		boolean isInvalid = TextUtils.isEmpty(value);
		if (isInvalid) {
			throwRuntimeException();
		}
		return isInvalid;
	}

	@Override
	public JSONObject getPostJson(DataManager.PostAction action) throws JSONException {
		JSONObject postJsonObj = new JSONObject();
		postJsonObj.put("type", "web");
		// POST_PLAY sends site unencoded while POST_COLLECT passes it through getEncodeString. The
		// delete actions share one branch that sends movieid only.
		switch (action) {
		case POST_PLAY:
			postJsonObj.put("action", this.action);
			postJsonObj.put("duration", duration);
			postJsonObj.put("lastoperatetime", lastoperatetime);
			postJsonObj.put("lastplaypos", lastplaypos);
			postJsonObj.put("movieid", movieid);
			postJsonObj.put("submovieid", submovieid);
			postJsonObj.put("site", site);
			break;
		case POST_COLLECT:
			postJsonObj.put("addfavtime", addfavtime);
			postJsonObj.put("movieid", movieid);
			postJsonObj.put("site", getEncodeString(site));
			break;
		case POST_DELETE_PLAY:
		case POST_DELETE_COLLECT:
			postJsonObj.put("movieid", movieid);
			break;
		default:
			postJsonObj = null;
			break;
		}

		return postJsonObj;
	}

	@Override
	public String getPlayPosQueySuffix() {
		// For movieid "m1" and submovieid "s2" this gives "&type=web&movieid=m1&submovieid=s2".
		return "&type=web&movieid=" + movieid + "&submovieid=" + submovieid;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof WebPlayRecord)) {
			return false;
		}
		
		WebPlayRecord record = (WebPlayRecord) obj;
		// Records with the same non-null movieid are equal regardless of submovieid, so episodes
		// of one title match each other.
		return (this.hashCode() == record.hashCode() || (this.movieid != null && this.movieid.equals(record.movieid)));
	}

	@Override
	public String getQueryStatusStr() {
		return "&type=web&movieid=" + movieid;
	}
}
