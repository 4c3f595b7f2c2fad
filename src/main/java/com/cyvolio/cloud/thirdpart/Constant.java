package com.cyvolio.cloud.thirdpart;

/** Extras other apps and the home screen's shortcuts put in the intents that open the app. */
public final class Constant {
	/** Where a shortcut's intent comes from ("shortcut_search": the search shortcut). */
	public static final String SHORTCUT_FROM = "shortcut_from";

	private Constant() {
	}
}
