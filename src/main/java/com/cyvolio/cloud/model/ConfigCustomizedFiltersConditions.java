package com.cyvolio.cloud.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One condition of a channel's customized filters (Gson fills it from the TV config): the name
 * shown and the list request it opens. The filter list drops req_url's first 8 characters, so a
 * valid req_url is longer than that.
 */
public class ConfigCustomizedFiltersConditions implements Serializable {
	private static final long serialVersionUID = 1L;
	public String key;
	public String req_url;

	public boolean isValid() {
		return !TextUtils.isEmpty(key) && req_url != null && req_url.length() > 8;
	}
}
