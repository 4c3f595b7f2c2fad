package com.cyvolio.cloud.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One entry of the recommendation file (Gson fills it from the same snake_case keys as the
 * channel category nodes): what to show and the list it opens.
 */
public class RecommendationNode implements Serializable {
	private static final long serialVersionUID = 1L;
	public String type;
	public String show_name;
	public String poster;
	public String req_url;

	/** A node needs a name to show and a list to open. */
	public boolean isValid() {
		return !(TextUtils.isEmpty(show_name) || TextUtils.isEmpty(req_url));
	}

	@Override
	public String toString() {
		return "[" + type + "," + show_name + "," + poster + "," + req_url + "]";
	}
}
