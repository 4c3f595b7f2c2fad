package com.cyvolio.cloud.platform;

/**
 * Per-channel switches. A channel whose GID has its own content (see PlatformResources) is
 * restricted: it goes without the features other channels offer, such as the cache entry.
 */
public final class PlatformConfig {
	private PlatformConfig() {
	}

	public static boolean isChannelRestricted() {
		return PlatformResources.isSpecialType() || PlatformResources.isOtherType();
	}
}
