package com.cyvolio.cloud.model;

import java.io.Serializable;

/**
 * A resource handed between screens: its id and type (the video library's digits), file name,
 * title and page address.
 */
public class ResourceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String resourceId;
	public String resourceType;
	public String fileName;
	public String title;
	public String url;

	public String getTitle() {
		return title != null ? title : fileName;
	}

	public String getUrl() {
		return url;
	}
}
