package com.cyvolio.cloud.filemanager.model;

/** The order the file screens use now; FileManagerBaseActivity.setSortOrder changes it. */
public final class SortState {
	public static SortOrder order = SortOrder.SORT_BY_NAME_ASC;

	private SortState() {
	}
}
