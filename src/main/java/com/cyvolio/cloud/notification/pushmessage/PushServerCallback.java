package com.cyvolio.cloud.notification.pushmessage;

/**
 * Callback to receive the query result of the mqtt server address.
 */
public interface PushServerCallback {

	/**
	 * Receives the mqtt server address queried from the server, parsed into a
	 * {@link ServerAddressResponse } bean, or null on failure.
	 * 
	 * @param response the result of the mqtt server address.
	 */
	public void onServerInfo(ServerAddressResponse response);
}
