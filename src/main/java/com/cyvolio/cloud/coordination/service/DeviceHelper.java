package com.cyvolio.cloud.coordination.service;

import com.cyvolio.cloud.coordination.device.CoordinationDevice;

/** Helpers on found TVs. */
public final class DeviceHelper {

	private DeviceHelper() {
	}

	/** True when the TV was found before (the repository has its id). */
	public static boolean isKnown(CoordinationDevice device) {
		return device != null && DeviceRepository.getInstance().find(device.getId()) != null;
	}
}
