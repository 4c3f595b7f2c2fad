/*
 * Keeps the found TVs in an in-memory list, which is lost when the process ends, and the last
 * connected TV in the "coordination" preferences, which outlive it. List access is synchronized;
 * the last-device methods use the preferences directly.
 */
package com.cyvolio.cloud.coordination.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.coordination.device.CoordinationDevice;

import java.util.ArrayList;
import java.util.List;

/** The TVs found so far, and the one last connected to (kept across starts). */
public final class DeviceRepository {

	private static final DeviceRepository INSTANCE = new DeviceRepository();

	private final List<CoordinationDevice> devices = new ArrayList<CoordinationDevice>();

	private DeviceRepository() {
	}

	public static DeviceRepository getInstance() {
		return INSTANCE;
	}

	private SharedPreferences prefs() {
		return BrothersApplication.getAppContext().getSharedPreferences("coordination", Context.MODE_PRIVATE);
	}

	public synchronized List<CoordinationDevice> getDevices() {
		// Returns a copy, so callers can iterate while another thread adds or clears.
		return new ArrayList<CoordinationDevice>(devices);
	}

	public synchronized void add(CoordinationDevice device) {
		// A device whose id is already listed is ignored, so the first one found with a given id
		// is kept.
		if (find(device.getId()) == null) {
			devices.add(device);
		}
	}

	public synchronized CoordinationDevice find(String id) {
		for (CoordinationDevice d : devices) {
			if (d.getId().equals(id)) {
				return d;
			}
		}
		return null;
	}

	public synchronized void clear() {
		devices.clear();
	}

	/** The TV last connected to, or null. */
	public CoordinationDevice getLastDevice() {
		SharedPreferences p = prefs();
		String id = p.getString("last_id", null);
		// Builds a new object on each call, so it is never the same instance as a listed device
		// and its connected flag starts false; a missing name or address reads as an empty string.
		return id == null ? null : new CoordinationDevice(id, p.getString("last_name", ""), p.getString("last_address", ""));
	}

	public void setLastDevice(CoordinationDevice device) {
		prefs().edit().putString("last_id", device.getId()).putString("last_name", device.getName())
				.putString("last_address", device.getAddress()).apply();
	}
}
