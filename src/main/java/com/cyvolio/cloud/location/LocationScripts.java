package com.cyvolio.cloud.location;

import com.baidu.location.BDLocation;

/** The page scripts that hand a location fix to a page's JavaScript callback. */
public final class LocationScripts {

	private LocationScripts() {
	}

	/**
	 * javascript:callback('{"loctype":..,"latitude":..,"longitude":..,"radius":..}'): the fix as a
	 * JSON string argument, as the page's other callbacks get their data.
	 */
	public static String buildScript(String callback, BDLocation location) {
		return "javascript:" + callback + "('" + String.format(java.util.Locale.US,
				"{\"loctype\":%d,\"latitude\":%s,\"longitude\":%s,\"radius\":%s}", location.getLocType(),
				String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
				String.valueOf(location.getRadius())) + "')";
	}
}
