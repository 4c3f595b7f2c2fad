package com.cyvolio.cloud.coordination.service;

/** Told what the TV search and connection find. */
public interface CoordinationListener {

	int NOTIFY_CONNECTED = 1002;
	int NOTIFY_CONNECT_FAILED = 1003;
	int NOTIFY_LOGIN_DONE = 1004;
	int NOTIFY_LOGIN_FAILED = 1005;
	int NOTIFY_LOGOUT_DONE = 1008;
	int NOTIFY_LOGOUT_FAILED = 1009;

	/** One TV found (a CoordinationDevice). */
	void onDeviceFound(Object result);

	/** The TVs found (a List of CoordinationDevice). */
	void onDevicesFound(Object result);

	/** A search or connection ended. */
	void onCompleted();

	/** A NOTIFY_ code. */
	void onNotify(int code);
}
