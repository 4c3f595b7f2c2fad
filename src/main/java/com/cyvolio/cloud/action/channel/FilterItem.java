package com.cyvolio.cloud.action.channel;

import java.io.Serializable;

/**
 * One choice of a channel filter row: the name shown ("喜剧", "2014") and the query parameter it
 * adds to the list request ("genres=喜剧"), and whether it is the row's current choice.
 */
public class FilterItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean checked;
	public String name;
	public String para;

	public FilterItem(String name, String para) {
		this(false, name, para);
	}

	public FilterItem(boolean checked, String name, String para) {
		this.checked = checked;
		this.name = name;
		this.para = para;
	}
}
