package com.cyvolio.cloud.coordination.login;

/** The state of the link to the TV: "open" while connected, "closed" otherwise. */
public final class CoordinationLoginConfig {

	public static String connectionState = "closed";

	private CoordinationLoginConfig() {
	}
}
