package com.cyvolio.cloud.task.util;

/** A result posted to a handler with the tag of the one who asked for it. */
public class TaggedResult {
	public final String tag;
	public final Object result;

	public TaggedResult(String tag, Object result) {
		this.tag = tag;
		this.result = result;
	}
}
