/*
 * Package-private holder that pairs a scanned device's name with an rID value.
 */
package com.cyvolio.video.business.coordination.login;

public class ScanedDevicesInfo {
	String name;
	int rID;
}
