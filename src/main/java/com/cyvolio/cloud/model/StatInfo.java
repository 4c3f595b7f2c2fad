package com.cyvolio.cloud.model;

/** A statistics record kept while a page flow runs, reported when the flow ends. */
public class StatInfo {
	public String page;

	@Override
	public String toString() {
		return "page=" + page;
	}
}
