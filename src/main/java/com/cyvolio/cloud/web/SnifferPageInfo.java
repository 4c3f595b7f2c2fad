package com.cyvolio.cloud.web;

import java.io.Serializable;
import java.util.List;

/**
 * The resources a sniffer page found, handed to the browser (extra "bundle_sniffer_info"): the
 * page they were found on (pageUrl), the page the browser shows (webUrl), the kind of page
 * (pageType 1 download, 2 play; type 2 counts playable resources), where it came from (sourceName,
 * category, reportSource) and the resources.
 */
public class SnifferPageInfo implements Serializable {
	public String pageUrl;
	public String webUrl;
	public int pageType;
	public int type;
	public String sourceName;
	public String category;
	public long reportSource;
	public List<SnifferItemInfo> items;
}
