package com.cyvolio.cloud.coordination.service;

/** A connection to be made to a TV. */
public final class CoordinationConnection {

	public final String deviceId;
	public final String name;
	/** Whether the TV's name (its pairing word) is known. */
	public final boolean passwordValid;

	CoordinationConnection(String deviceId, String name, boolean passwordValid) {
		this.deviceId = deviceId;
		this.name = name;
		this.passwordValid = passwordValid;
	}
}
