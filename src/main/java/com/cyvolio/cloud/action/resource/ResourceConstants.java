package com.cyvolio.cloud.action.resource;

/**
 * Sizes of the resource screens: a poster is loaded at DEFAULT_WIDTH x DEFAULT_HEIGHT pixels when
 * no placeholder tells its size.
 */
public final class ResourceConstants {
	public static final int DEFAULT_WIDTH = 240;
	public static final int DEFAULT_HEIGHT = 320;

	private ResourceConstants() {
	}
}
