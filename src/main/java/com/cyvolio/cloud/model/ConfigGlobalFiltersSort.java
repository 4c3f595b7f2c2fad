package com.cyvolio.cloud.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One sort order of a channel's global filters (Gson fills it from the TV config): the name shown
 * and the value sent as "sort=key".
 */
public class ConfigGlobalFiltersSort implements Serializable {
	private static final long serialVersionUID = 1L;
	public String show_name;
	public String key;

	public boolean isValid() {
		return !(TextUtils.isEmpty(show_name) || TextUtils.isEmpty(key));
	}
}
