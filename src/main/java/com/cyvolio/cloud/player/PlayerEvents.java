package com.cyvolio.cloud.player;

/** What a play mode tells its player screen. */
public final class PlayerEvents {
	private PlayerEvents() {
	}

	public interface PlayerEventListener {
		/** Where the video was left last time (seconds), found after the player started. */
		void onGotLastPlayPos(int lastPlayPos);
	}
}
