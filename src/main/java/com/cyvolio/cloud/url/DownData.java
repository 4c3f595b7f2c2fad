package com.cyvolio.cloud.url;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One downloadable resource found on a page, in a list or in a push message: its url and the
 * page it came from, the file's name and size, and what the sniffer or the server learnt about it.
 */
public class DownData implements Serializable {

	public String url;
	public String name;
	public String fileName;
	public long size;
	public long fileSize;
	public String refUrl;
	public String referer;
	public String refererUrl;
	public String sourceUrl;
	public String pageUrl;
	public String originUrl;
	public String originalUrl;
	public String downloadUrl;
	public String path;
	public String format;
	/** 0 video, 1 audio, 2 image, 3 document, 4 other (see DetectedResourcePanel). */
	public int type;
	public int sourceType;
	public String fileType;
	public String site;
	public String definition;
	public String resourceId;
	public String durationText;
	public boolean hasUrlList;
	public ArrayList<String> urlList;
	public boolean checked;
	public boolean taskExists;
	public String reportFrom;
	public String gcid;
	public String cid;
	public String bcid;
	public String iconUrl;
	public String version;
	public String packageName;
	public String description;

	public DownData() {
	}

	public DownData(String name, String url, String refUrl) {
		this.name = name;
		this.url = url;
		this.refUrl = refUrl;
	}

	public DownData(String name, String url, long fileSize, int sourceType) {
		this.name = name;
		this.url = url;
		this.fileSize = fileSize;
		this.size = fileSize;
		this.sourceType = sourceType;
	}
}
