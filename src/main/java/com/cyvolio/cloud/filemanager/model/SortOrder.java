package com.cyvolio.cloud.filemanager.model;

/** The order the file screens list their entries in: by name, ascending or descending. */
public enum SortOrder {
	SORT_BY_NAME_ASC, SORT_BY_NAME_DES
}
