package com.cyvolio.stat;

/**
 * How an event is kept until it is sent: 0 real time ("r" store, sent on any network), 1 ordinary
 * ("o"), 2 Wi-Fi only ("w"), 3 ordinary and flagged when first after start, 4 ordinary and flagged
 * when first of the day.
 */
final class ReportPolicy {

	static final int REALTIME = 0;
	static final int ORDINARY = 1;
	static final int WIFI_ONLY = 2;
	static final int FIRST_AFTER_START = 3;
	static final int FIRST_OF_DAY = 4;

	private ReportPolicy() {
	}

	static boolean isValid(int policy) {
		return policy >= REALTIME && policy <= FIRST_OF_DAY;
	}
}
