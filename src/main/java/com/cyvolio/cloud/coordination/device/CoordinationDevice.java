package com.cyvolio.cloud.coordination.device;

/** A TV the phone can hand videos to: its id, name and address on the local network. */
public class CoordinationDevice {

	private final String id;
	private final String name;
	private final String address;
	private boolean connected;

	public CoordinationDevice(String id, String name, String address) {
		this.id = id;
		this.name = name;
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	/** A TV can be connected to when its address is known. */
	public boolean isConnectable() {
		return address != null && address.length() > 0;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
}
