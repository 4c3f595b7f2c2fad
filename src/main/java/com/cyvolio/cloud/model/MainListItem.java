package com.cyvolio.cloud.model;

import java.io.Serializable;

/**
 * One entry of the home list (a channel or category block): names, picture and page, and the
 * channel filter it opens with (category text, code, selection, default sort, channel type).
 */
public class MainListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String bigName;
	public String imageUrl;
	public String detail;
	public String url;
	public String categoryStr;
	public String code;
	public int selection;
	public String defaultSort;
	public int channelType;
}
