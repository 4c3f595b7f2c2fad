package com.cyvolio.cloud.model;

import java.io.Serializable;

/** A film the user marked (the user centre's movie list), as the movie list answer gives it. */
public class ActivityItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String img;
	public String detail;
	/** Its download page. */
	public String down;
	/** 1 while its resources are still being added. */
	public int isUpdating;
	public boolean hasUpdate;
}
