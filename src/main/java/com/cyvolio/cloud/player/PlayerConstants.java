package com.cyvolio.cloud.player;

/** Values the player screens share. */
public final class PlayerConstants {
	/** The event type of the play statistics sent when a cloud play ends. */
	public static final int REPORT_TYPE = 1;

	private PlayerConstants() {
	}
}
