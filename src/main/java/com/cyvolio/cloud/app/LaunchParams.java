package com.cyvolio.cloud.app;

import java.io.Serializable;

/**
 * How a download page is opened: from which entry, for which kind of resource, its style and
 * where the user came from.
 */
public class LaunchParams implements Serializable {
	public final int entry;
	public final String resourceType;
	public final int style;
	public final int from;

	public LaunchParams(int entry, String resourceType, int style, int from) {
		this.entry = entry;
		this.resourceType = resourceType;
		this.style = style;
		this.from = from;
	}
}
