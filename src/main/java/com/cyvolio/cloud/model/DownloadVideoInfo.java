/*
 * Extends XlVideoInfo with download details: the chosen Resolution, video type codes, movie ids,
 * request URLs and the list of available per-resolution files.
 */
package com.cyvolio.cloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadVideoInfo extends XlVideoInfo implements Serializable {
	public CloudPlayInfo.Resolution type;

	/**
	 * Defaults to true, and neither constructor changes it.
	 */
	public boolean isMediaLibTask = true;
	public int lastVideoType;
	public int initVideoType;

	public String movieId;
	public String subMovieid;
	public String encodeReqUrl;
	public String postUrl;

	public List<CloudPlayInfo.ResolutionVodInfo> resolutionVodInfos;
	
	public DownloadVideoInfo(){
		resolutionVodInfos = new ArrayList<CloudPlayInfo.ResolutionVodInfo>();
	}
	
	public DownloadVideoInfo(XlVideoInfo xlVideoInfo){
		// Copies only gcid, cid, fileSize, url and mFileName from the source; all other fields
		// keep their defaults and the resolution list starts empty.
		resolutionVodInfos = new ArrayList<CloudPlayInfo.ResolutionVodInfo>();
		this.gcid = xlVideoInfo.gcid;
		this.cid = xlVideoInfo.cid;
		this.fileSize = xlVideoInfo.fileSize;
		this.url = xlVideoInfo.url;
		this.mFileName = xlVideoInfo.mFileName;
	}

	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("xlvideoInfo:");
		sb.append("gcid:" + gcid+ " cid:" + cid+" filesize:"+fileSize+" filename:"+mFileName+" movieid:"+movieId+" submovieid:"+subMovieid);
		sb.append(" url:"+url);
		return sb.toString();
	}
	
	
	
}
