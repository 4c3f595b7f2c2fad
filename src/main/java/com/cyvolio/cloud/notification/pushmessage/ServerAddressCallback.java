/*
 * Applies a push-server lookup result to a PushConnectionManager. It ignores null or non-zero
 * results and results without an address. Otherwise it sets the MQTT host, optionally the
 * keep-alive, and triggers a connection check if online.
 */
package com.cyvolio.cloud.notification.pushmessage;

/**
 * The callback implement when get the server address from server.
 */
final class ServerAddressCallback implements PushServerCallback {

	/**
	 * Instance of {@link PushConnectionManager}.
	 */
	final PushConnectionManager manager;

	/**
	 * @param manager
	 */
	ServerAddressCallback(PushConnectionManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onServerInfo(ServerAddressResponse result) {
		if (result == null || result.resultCode != 0
				|| result.serverAddress == null) {
			return;
		} else {
			manager.mqttHost = result.serverAddress;

			// Only values above 60 seconds are taken. The reconnect alarm interval then equals the
			// keep-alive in milliseconds, e.g. 120 gives 120000. These fields are static, so every
			// manager sees them.
			if (result.keepAliveSeconds > 60) {
				manager.keepAliveInterval = result.keepAliveSeconds;
				manager.reconnectInterval = PushConnectionManager.keepAliveInterval * 1000;
				if (manager.connectOptions != null) {
					manager.connectOptions
							.setKeepAliveInterval(PushConnectionManager.keepAliveInterval);

				}
			}

			StringBuilder logLine = new StringBuilder("sMqttHost >> ");
			logLine.append(PushConnectionManager.mqttHost);
			logLine.append(">>> Mqtt_KEEP_ALIVE >> ");
			logLine.append(PushConnectionManager.keepAliveInterval);

			// The new host is used only when a client is built. A client that is still connected
			// keeps its current broker.
			manager.reconnectIfOnline();
		}
	}

}
