package com.cyvolio.cloud.model.protocol.report;

/** Sends an event with its named values through the stats reporter (values as one JSON text). */
public final class ReportSender {
	private ReportSender() {
	}

	public static void send(String event, ReportParams.Builder params) {
		StatReporter.send(event, params.toJson());
	}
}
