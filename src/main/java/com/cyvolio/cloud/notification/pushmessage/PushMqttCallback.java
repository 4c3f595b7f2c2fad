/*
 * MQTT callback for a PushConnectionManager: it passes each arriving payload to PushDispatcher
 * and, when the link drops, discards the client and reconnects if the network is up.
 */
package com.cyvolio.cloud.notification.pushmessage;

import com.cyvolio.cloud.device.NetworkUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Handles mqtt connection events and incoming messages.
 */
final class PushMqttCallback implements MqttCallback {
	final PushConnectionManager connectionManager;

	/**
	 * @param connectionManager
	 */
	PushMqttCallback(PushConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	
	@Override
	public final void connectionLost(Throwable e) {
		StringBuilder logLine = new StringBuilder(
				"mqtt connectionLost");
		logLine.append(e == null ? "" : e.getMessage());
		// Clearing the shared client field makes ensureConnected build a fresh client instead of
		// reusing the broken one.
		connectionManager.mqttClient = null;

		if (NetworkUtil.isNetworkConnected(connectionManager.context)) {
			connectionManager.ensureConnected();
		}
	}

	@Override
	public final void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

	}

	@Override
	public final void messageArrived(String topic, MqttMessage message) {
		// The payload bytes are decoded with the platform default charset before JSON parsing.
		String jsonData = new String(message.getPayload());
		PushDispatcher.dispatch(connectionManager.context, jsonData);
	}
}
