package com.cyvolio.cloud.model.protocol.report;

/**
 * Events of the ad screens and of the page sniffer, queued for the stat server through
 * StatReporter.
 */
public final class ThunderReporter {

	private ThunderReporter() {
	}

	/** An ad shown or acted on: the ad, its owner and where it showed; with the action's details. */
	public static final class Reporter {
		private Reporter() {
		}

		public static void report(String adId, String owner, String position) {
			StatReporter.send("ad_show", adId, owner, position);
		}

		/** action is the ad's jump type; the two last values are what the action opened, if any. */
		public static void report(String adId, String owner, String position, String action, String opened,
				String extra) {
			StatReporter.send("ad_action", adId, owner, position, action, opened, extra);
		}

		/** The ad was skipped or closed. */
		public static void reportClick(String adId, String owner, String position) {
			StatReporter.send("ad_click", adId, owner, position);
		}
	}

	/** The sniffer's result screen. */
	public static final class Sniff {
		private Sniff() {
		}

		public static void reportResultType(String level1, String level2) {
			StatReporter.send("sniff_result", level1, level2);
		}

		public static void reportNoNetwork() {
			StatReporter.send("sniff_no_network");
		}
	}
}
