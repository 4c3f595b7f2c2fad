package com.cyvolio.cloud.web;

import java.io.Serializable;
import java.util.List;

/**
 * One resource found on a page, as a sniffer page hands it to the browser: name, size, file type,
 * site, definition, link (or several links, hasUrlList), resource id and play duration (seconds).
 */
public class SnifferItemInfo implements Serializable {
	public String name;
	public long size;
	public String fileType;
	public String site;
	public String definition;
	public String url;
	public String resourceId;
	public long duration;
	public boolean hasUrlList;
	public List<String> urlList;
}
