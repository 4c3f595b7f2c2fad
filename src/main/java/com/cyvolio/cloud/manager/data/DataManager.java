package com.cyvolio.cloud.manager.data;

/**
 * Play-record syncing with the record server: what a posted record asks the server to do.
 */
public final class DataManager {

	/** The action a play record is posted for; each record type builds its JSON per action. */
	public enum PostAction {
		POST_PLAY,
		POST_COLLECT,
		POST_DELETE_PLAY,
		POST_DELETE_COLLECT
	}

	private DataManager() {
	}
}
